/*
 * Message handler for the custom GIF message type. decodeMessage is empty, so only encoding does
 * work. Encoding copies the GIF into the SDK's media directory under image/local, named by message
 * id, and points the message's local URI at that copy. It then sets the message name from the
 * file's info.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import io.rong.common.FileInfo;
import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;
import io.rong.message.utils.BitmapUtil;

import java.io.File;

import om.smartdot.mobile.platform.wk.model.MyGifMessage;

public class MyGIfHandler extends MessageHandler<MyGifMessage>{

    public MyGIfHandler(Context context){
        super(context);
    }

    @Override
    public void decodeMessage(Message message, MyGifMessage myGifMessage) {

    }

    @Override
    public void encodeMessage(Message message) {
        MyGifMessage gifMessage = (MyGifMessage)message.getContent();
        Uri gifDir = NativeClient.getInstance().obtainMediaFileSavedUri();
        // Example: message id 42 gives 42.gif, so encoding the same message again reuses the
        // existing copy instead of copying once more.
        String fileName = message.getMessageId() + ".gif";
        // Content with a missing or invalid local URI is left untouched.
        if(gifMessage != null && FileUtils.isValidateLocalUri(gifMessage.getLocalUri())) {
            if(new File(gifDir.toString()+"/image/local/"+fileName).exists()){
                gifMessage.setLocalUri(Uri.parse("file://"+gifDir.toString()+"/image/local/"+fileName));
            }else{
                // If the copy fails, the local URI keeps pointing at the original source.
                if(FileUtils.copyFileToInternal(getContext(), gifMessage.getLocalUri(), gifDir.toString() + "/image/local/", fileName)){
                    gifMessage.setLocalUri(Uri.parse("file://"+gifDir.toString() + "/image/local/" + fileName));
                }
            }
            // The name is set only when the file decodes as a bitmap and its file info can be
            // read.
            Bitmap bitmap = BitmapUtil.getFactoryBitmap(getContext(), gifMessage.getLocalUri());
            if(bitmap != null) {
                FileInfo document = FileUtils.getFileInfoByUri(getContext(), gifMessage.getLocalUri());
                if(document != null) {
                    gifMessage.setName(document.getName());
                    gifMessage.setEmojiTag(gifMessage.getEmojiTag());
                } else {
                    RLog.e("GIFMessageHandler", "Document is null");
                }
            }
        }
    }
}
