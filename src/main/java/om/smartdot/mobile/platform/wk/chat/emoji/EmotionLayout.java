/*
 * Builds the whole emotion panel in code. A grid takes the space above a bar that holds the add
 * button, a tab strip that scrolls sideways and the settings button. initNew reads the packs in
 * StickerManager and makes the tabs: one for the built-in emoji set and one per sticker pack. Each
 * tab swaps the grid's layout manager and adapter in place. An emoji cell edits the attached
 * EditText and then notifies the selection listener, while a sticker cell only notifies it. The
 * listeners and the EditText are optional, and each click path checks for null first.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.SmartDotApplication;

/**
 * 聊天的表情面板：上面一页表情或贴图，下面是页签（"表情"加每个表情包一个）和"添加"、"设置"按钮。
 * 选中表情时把标签插进绑定的输入框（显示成表情图），选中贴图交给监听
 */
public class EmotionLayout extends LinearLayout {
    /**
     * Shared by every page: showEmoji and showStickers replace its layout manager and adapter
     * instead of creating new views.
     */
    private final RecyclerView grid;
    private final LinearLayout tabs;
    private final TextView addButton;
    private final TextView settingButton;
    /**
     * Target for emoji insertion. It stays null until attachEditText is called, and until then
     * emoji clicks only reach the listener.
     */
    private EditText editText;
    private IEmotionSelectedListener selectedListener;
    private IEmotionExtClickListener extClickListener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new RecyclerView(context);
        // Zero height with weight 1 makes the grid take all the height the bar below leaves free.
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addButton = barButton("+");
        addButton.setOnClickListener(v -> {
            if (extClickListener != null) {
                extClickListener.onEmotionAddClick(v);
            }
        });
        bar.addView(addButton);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        // Zero width with weight 1 gives the tab strip the space between the two buttons, and it
        // scrolls when the tabs are wider than that.
        bar.addView(scroll, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        settingButton = barButton("设置");
        settingButton.setOnClickListener(v -> {
            if (extClickListener != null) {
                extClickListener.onEmotionSettingClick(v);
            }
        });
        bar.addView(settingButton);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tabs reflect the packs present at construction, so packs set later in StickerManager
        // appear only after another initNew call.
        initNew();
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        this.extClickListener = listener;
    }

    public void setEmotionAddVisiable(boolean visible) {
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisiable(boolean visible) {
        settingButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 按 StickerManager 里当前的表情包重建页签，显示表情页 */
    public void initNew() {
        // Clearing first stops repeated calls from stacking duplicate tabs. The emoji tab always
        // comes first, then the packs in StickerManager's list order.
        tabs.removeAllViews();
        TextView emojiTab = barButton("表情");
        emojiTab.setOnClickListener(v -> showEmoji());
        tabs.addView(emojiTab);
        for (StickerCategory category : StickerManager.getInstance().getStickerCategories()) {
            TextView tab = barButton(category.getEp_name());
            // Each lambda captures its own category, so a tap opens that pack's list as it is at
            // tap time.
            tab.setOnClickListener(v -> showStickers(category.getStickerList()));
            tabs.addView(tab);
        }
        // Every rebuild returns the panel to the emoji page, whichever tab was showing before.
        showEmoji();
    }

    private void showEmoji() {
        // Emoji use seven columns; sticker pages use four.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 7));
        grid.setAdapter(new CellAdapter(MoonUtils.EMOJI_TAGS.size()) {
            @Override
            void bind(ImageView cell, int position) {
                // Cells are drawn at a fixed 28 dp, not at the input's text size.
                cell.setImageDrawable(MoonUtils.emojiDrawable(MoonUtils.EMOJI_TAGS.get(position), dp(28)));
            }

            @Override
            void click(int position) {
                onEmoji(MoonUtils.EMOJI_TAGS.get(position));
            }
        });
    }

    private void showStickers(List<StickerItem> stickers) {
        // A pack with a null list shows an empty grid instead of failing on size().
        List<StickerItem> items = stickers == null ? new ArrayList<>() : stickers;
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(new CellAdapter(items.size()) {
            @Override
            void bind(ImageView cell, int position) {
                StickerItem item = items.get(position);
                // Path of the cached file. For pack "3", sticker "12" and suffix "gif" it is
                // EMIOJ_PATH followed by "3/12.gif" on a system with a '/' separator.
                String local = Constans.EMIOJ_PATH + item.getE_ep_id() + File.separator + item.getE_id() + "." + item.getSuffix();
                if (FileUtils.fileIsExists(local)) {
                    Glide.with(getContext()).load(new File(local)).into(cell);
                } else {
                    // The image is fetched from the server only when no cached file exists. The
                    // stored token, or "0" when none is stored, goes in an access_token header.
                    String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                    // The URL carries the sticker id and its version, so a changed version gives a
                    // different URL.
                    Glide.with(getContext()).load(new GlideUrl(SmartDotApplication.getServerBase()
                            + "admin_api/api/expression/expression_download?id=" + item.getE_id() + "&p=e&v=" + item.getE_upversion(),
                            new LazyHeaders.Builder().addHeader("access_token", token).build())).into(cell);
                }
            }

            @Override
            void click(int position) {
                if (selectedListener != null) {
                    // Stickers are not inserted into the input; only the listener receives them.
                    selectedListener.onStickerSelected(items.get(position));
                }
            }
        });
    }

    /** 在输入框光标处插入表情标签 */
    private void onEmoji(String tag) {
        if (editText != null) {
            Editable text = editText.getText();
            // getSelectionStart returns -1 when the field has no selection, so that case inserts
            // at the start.
            int start = Math.max(editText.getSelectionStart(), 0);
            text.insert(start, tag);
            // Re-rendering replaces the whole text with image spans and resets the cursor, which
            // is why setSelection follows. Example: "ab" with the cursor at 1 plus "[强]" gives
            // "a[强]b", and the cursor moves to 4.
            MoonUtils.identifyFaceExpression(getContext(), editText, text.toString(), 0);
            // Clamping keeps the cursor index inside the text.
            editText.setSelection(Math.min(start + tag.length(), editText.length()));
        }
        if (selectedListener != null) {
            selectedListener.onEmojiSelected(tag);
        }
    }

    private TextView barButton(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // Tabs and both bar buttons share this look: plain text padded 12 dp on the sides and 8 dp
        // at top and bottom.
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density and truncates the result; at density 2.0, dp(28)
        // gives 56.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Minimal adapter: the item count is fixed when it is built, and each page's subclass supplies
     * drawing and click handling per position.
     */
    private abstract class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        CellAdapter(int count) {
            this.count = count;
        }

        abstract void bind(ImageView cell, int position);

        abstract void click(int position);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            cell.setPadding(dp(6), dp(6), dp(6), dp(6));
            // Cells fill their grid column and are 48 dp tall.
            cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bind((ImageView) holder.itemView, position);
            // Reads the holder's position at click time instead of the bound one, because a
            // recycled view may have moved. Rebinding replaces the previous listener.
            holder.itemView.setOnClickListener(v -> click(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
