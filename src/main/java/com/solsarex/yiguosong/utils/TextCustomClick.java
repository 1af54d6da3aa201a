/*
 * A TextView that joins the text pieces of a list of TextViewClickModel into one string and makes
 * the pieces flagged as clickable tappable, each opening WebViewActivity with a page chosen by the
 * piece's type. initView sets LinkMovementMethod, which ClickableSpans need to receive taps, and a
 * transparent highlight so a tapped span shows no selection colour. It also stores the Context
 * that setClickPosition starts the activity from. That setup runs from the two-argument
 * constructor, the one Android uses when inflating the view from XML.
 */
package com.solsarex.yiguosong.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.model.TextViewClickModel;
import com.solsarex.yiguosong.ui.WebViewActivity;

import java.util.List;

/**
 * Description: TextView自定义点击
 */

public class TextCustomClick extends AppCompatTextView {
    /**
     * Set only in initView; setClickPosition starts activities from it.
     */
    private Context context;

    public TextCustomClick(Context context) {
        super(context);
    }

    public TextCustomClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextCustomClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        this.context = context;
        this.setHighlightColor(getResources().getColor(android.R.color.transparent));
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置文本
     */
    public void setTextView(final List<TextViewClickModel> list) {
        // An empty list leaves the current text unchanged.
        if (!CollectionUtils.isEmpty(list)) {
            String longText = "";//要拼接的总的字符串
            for (TextViewClickModel item : list) {
                longText += item.getText();
            }
            SpannableString spannableString = new SpannableString(longText);

            int start = 0, end = 0;
            // For each clickable piece, start and end are its offsets within longText, found from
            // the lengths of the pieces before it.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isClick()) {//当设置为true时，需要设置点击方法
                    if (i == 0) {//如果是第一项的话，start等于0，end为当前textview字符串的长度
                        start = 0;
                        end = start + list.get(i).getText().length();

                    } else if (i < list.size() - 1) {//n条数据，i为大于等于0，小于n-1条数据，因为都是从0开始，所以无需加1
                        start = 0;
                        //这里用到一个循环的花，意思就是重小标为0，遍历到i条数据（即要遍历的数据）
                        for (int j = 0; j < i; j++) {
                            if (i - j >= 0) {
                                //意思就是，从第一条开始，当遍历个数大于0的时候，循环不停的累加每一条数据的长度
                                start = start + list.get(j).getText().length();
                                end = start + list.get(i).getText().length();

                                //此处不用考虑j需不需要加1，只要用j当前的的条数就好，下次遍历的话 循环是从0开始
                            }
                        }

                    } else if (i == list.size() - 1) {//当到了最后一条数据的时候
                        // The last piece ends where the whole string ends, so its offsets come
                        // from the total; in the example above longText has 28 chars, giving start
                        // 21 and end 28 for "Privacy". A one-item list is taken by the i == 0
                        // branch instead.
                        start = longText.length() - list.get(i).getText().length();
                        end = longText.length();
                    }
                    // The span callback runs later, so it needs a final copy of the index to look
                    // up the piece's type.
                    final int finalI = i;
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            setClickPosition(list.get(finalI).getType());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Clickable pieces are drawn in color_51 and without the default link
                            // underline.
                            ds.setColor(getResources().getColor(R.color.color_51));
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            this.setText(spannableString);
        }
    }

    /**
     * 点击跳转webView
     */
    private void setClickPosition(int type) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        // Types 0 and 1 each open a fixed web page passed under the "web_url" extra; any other
        // type builds the intent but starts nothing.
        switch (type) {
            case 0:
                intent.putExtra("web_url", "http://service.example/front/login/registerPage");
                context.startActivity(intent);
                break;
            case 1:
                intent.putExtra("web_url", "http://service.example/public/doc.html");
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
