/* A 22-character id: a random UUID in URL-safe Base64 without padding. */
package cn.rongcloud.rtc.utils;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

public class UUID22 {
    public static String getUUID22() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
    }
}
