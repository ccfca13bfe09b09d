/*
 * Stand-in for the map vendor's static map service that the chat's location bubbles show (BaseUtils.getMapUrl,
 * here "<server>/amap/v3/staticmap"): a plain placeholder picture of one colour for any place.
 */
package standin.server;

public class MapModule implements StandInServer.Module {

    @Override
    public void register(StandInServer server) {
        server.on("GET", "/amap/v3/staticmap", ex -> ex.send(200, "image/png", Data.shippedFile("map_static.png")));
    }
}
