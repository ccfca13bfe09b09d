/*
 * Looks up ChatActivity's views by resource id and stores each one in the matching activity field,
 * failing at once if a required view is absent. Four of them get click listeners: the audio icon,
 * the text input, the audio button and the send button. All four forward to the activity's
 * onViewClicked, which must tell them apart by the clicked view. Those four views are also kept
 * here so unbind can detach their listeners; unbind then clears every assigned field and can run
 * only once.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.chat.emoji.EmotionLayout;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind call is detected.
     */
    private ChatActivity target;

    /**
     * Kept only so unbind can remove the listener set on this view; the same holds for the next
     * three fields.
     */
    private View ivAudioView;
    private View etContentView;
    private View btnAudioView;
    private View btnSendView;

    @UiThread
    public ChatActivity_ViewBinding(ChatActivity target) {
        // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the described field when
        // the id is missing from the tree or the view has another type.
        target.titleMessageChatX = Utils.findRequiredViewAsType(source, R.id.title_message_chat_x, "field 'titleMessageChatX'", TitleBar.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
        // The view is fetched untyped first because it serves both the typed field and the
        // listener registration below.
        view = Utils.findRequiredView(source, R.id.ivAudio, "field 'mIvAudio' and method 'onViewClicked'");
        target.mIvAudio = Utils.castView(view, R.id.ivAudio, "field 'mIvAudio'", ImageView.class);
        ivAudioView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has finished
        // handling the current one, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.etContent, "field 'mEtContent' and method 'onViewClicked'");
        target.mEtContent = Utils.castView(view, R.id.etContent, "field 'mEtContent'", EditText.class);
        etContentView = view;
        // The input field is wired to onViewClicked as well, so a tap into the text box goes
        // through the same handler as the buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAudio, "field 'mBtnAudio' and method 'onViewClicked'");
        target.mBtnAudio = Utils.castView(view, R.id.btnAudio, "field 'mBtnAudio'", Button.class);
        btnAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIvEmo = Utils.findRequiredViewAsType(source, R.id.ivEmo, "field 'mIvEmo'", ImageView.class);
        target.mIvMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'mIvMore'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnSend, "field 'mBtnSend' and method 'onViewClicked'");
        target.mBtnSend = Utils.castView(view, R.id.btnSend, "field 'mBtnSend'", Button.class);
        btnSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
        target.mElEmotion = Utils.findRequiredViewAsType(source, R.id.elEmotion, "field 'mElEmotion'", EmotionLayout.class);
        target.mFlEmotionView = Utils.findRequiredViewAsType(source, R.id.flEmotionView, "field 'mFlEmotionView'", FrameLayout.class);
        target.mLlMore = Utils.findRequiredViewAsType(source, R.id.llMore, "field 'mLlMore'", LinearLayout.class);
        target.ll_chat = Utils.findRequiredViewAsType(source, R.id.ll_chat, "field 'll_chat'", LinearLayout.class);
        target.llKeyboard = Utils.findRequiredViewAsType(source, R.id.ll_keyboard, "field 'llKeyboard'", LinearLayout.class);
        // Plain findRequiredView with no type check, so this field receives the view as whatever
        // View subclass it is.
        target.llLineView = Utils.findRequiredView(source, R.id.ll_line_view, "field 'llLineView'");
        target.smallRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_small_menu_l, "field 'smallRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so the state check above rejects any later call.
        this.target = null;

        target.titleMessageChatX = null;
        target.recycleView = null;
        target.smartRefresh = null;
        target.mIvAudio = null;
        target.mEtContent = null;
        target.mBtnAudio = null;
        target.mIvEmo = null;
        target.mIvMore = null;
        target.mBtnSend = null;
        target.mLlContent = null;
        target.mElEmotion = null;
        target.mFlEmotionView = null;
        target.mLlMore = null;
        target.ll_chat = null;
        target.llKeyboard = null;
        target.llLineView = null;
        target.smallRecyclerView = null;

        // Detaching the listeners drops their references to the activity, which these views would
        // otherwise keep holding.
        ivAudioView.setOnClickListener(null);
        ivAudioView = null;
        etContentView.setOnClickListener(null);
        etContentView = null;
        btnAudioView.setOnClickListener(null);
        btnAudioView = null;
        btnSendView.setOnClickListener(null);
        btnSendView = null;
    }
}
