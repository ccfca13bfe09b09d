// Stand-in for the face liveness SDK (com.megvii.livenesslib), a vendor face engine that no registry serves: a
// plain stand-in that lets the code run. The screen asks the user to face the camera; the start button, with
// the camera permission granted, ends the check and hands the subclass the best face as JPEG bytes (a picture
// of one solid colour: there is no camera or face engine here); without the permission it shows an alert.
package com.megvii.livenesslib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public abstract class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(this);
        tip.setText("请正对屏幕，保持光线充足");
        root.addView(tip);
        Button start = new Button(this);
        start.setText("开始检测");
        start.setOnClickListener(v -> detect());
        root.addView(start);
        setContentView(root);
    }

    private void detect() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showAlert(this, 0, "请开启相机权限");
            return;
        }
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        verifySuccessfully(jpeg.toByteArray());
    }

    /** The check passed: the best face, as JPEG bytes. */
    public abstract void verifySuccessfully(byte[] bestFace);

    /** Shows the message in a dialog, with the icon (0: none). */
    public void showAlert(Activity activity, int iconId, String message) {
        new AlertDialog.Builder(activity).setIcon(iconId).setMessage(message).setPositiveButton("确定", null).show();
    }
}
