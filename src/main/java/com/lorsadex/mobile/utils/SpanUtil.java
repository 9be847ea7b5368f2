package com.lorsadex.mobile.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class SpanUtil {

    public static SpanUtil spanUtil;
    private OnItemClickListener viewClick;

    /**
     * Created on the first call; the styling methods write no fields of it.
     */
    public static SpanUtil getInstance() {
        if (spanUtil == null) {
            spanUtil = new SpanUtil();
        }
        return spanUtil;
    }

    /**
     * 可点击文字，变颜色并加粗
     * @param content 设置的文字
     * @param keyStr 被点击字符串
     * @param color 变化的颜色
     * @param textView 展示的view
     * @param listener 监听
     */
    public void setdataColorAndBold(String content, String keyStr, int color, TextView textView, final OnItemClickListener listener) {

        // Only the first occurrence is styled. Example: content "Agree to terms" with keyStr
        // "terms" gives start 9 and exclusive end 14; a missing keyword gives start -1 and leaves
        // the text unstyled.
        int start = content.indexOf(keyStr);//可能改变的字符串在数据源中的位置

        int end = start+keyStr.length();//起始位置+关键字的长度就是结束位置

        LogUtil.e("start = "+start +"  end = "+end);
        SpannableString spannableString = new SpannableString(content);
        //设置点击事件

        NoUnderlineSpan hyperLinkSpanLogin = new NoUnderlineSpan(){
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemOnclick(view, textView.getId());
                }
            }
        };

        /**
         * start ：开始截取的位置（包含start）
         * end：结束的位置（不包括end位置的字符）
         * ForegroundColorSpan.SPAN_INCLUSIVE_INCLUSIVE：包括开始点和结束点的任何插入将同样扩展scan
         * ForegroundColorSpan.SPAN_INCLUSIVE_EXCLUSIVE：包括开始点，但不包括结束点的插入操作,即，在起始点插入的字符会应用Span的属性，在结束点插入的字符将不会应用Span的属性
         * ForegroundColorSpan.SPAN_EXCLUSIVE_EXCLUSIVE：包括开始点和结束点的插入操作都不扩展scan
         * ForegroundColorSpan.SPAN_EXCLUSIVE_INCLUSIVE：不包括开始点，但包括结束点的任何插入
         * ForegroundColorSpan.SPAN_INCLUSIVE_INCLUSIVE：包括开始点和结束点的任何插入将扩展scan
         */
        if (start == -1 || end == -1) {
        } else {
            //  设置指定位置textView的点击事件
            spannableString.setSpan(hyperLinkSpanLogin, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Click, colour and bold spans share one range; EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside the style.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text is set even when the keyword was not found; the transparent highlight then
        // hides the background flash LinkMovementMethod draws on a tapped span.
        textView.setText(spannableString);
        //  设置高亮背景色
        textView.setHighlightColor(Color.parseColor("#00000000"));
        // 设置点击事件生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 消除下划线， 变颜色
     *
     * @param keyStr 被点击字符串
     */
    public void setdataColor(String content, String keyStr, int color, TextView textView, final OnItemClickListener listener) {

        // Same lookup as setdataColorAndBold; this variant applies colour without bold and leaves
        // the view's highlight colour unchanged.
        int start = content.indexOf(keyStr);//可能改变的字符串在数据源中的位置

        int end = start+keyStr.length();//起始位置+关键字的长度就是结束位置

        LogUtil.e("start = "+start +"  end = "+end);
        SpannableString spannableString = new SpannableString(content);
        //设置点击事件

        NoUnderlineSpan hyperLinkSpanLogin = new NoUnderlineSpan(){
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemOnclick(view, textView.getId());
                }
            }
        };

        /**
         * start ：开始截取的位置（包含start）
         * end：结束的位置（不包括end位置的字符）
         * ForegroundColorSpan.SPAN_INCLUSIVE_INCLUSIVE：包括开始点和结束点的任何插入将同样扩展scan
         * ForegroundColorSpan.SPAN_INCLUSIVE_EXCLUSIVE：包括开始点，但不包括结束点的插入操作,即，在起始点插入的字符会应用Span的属性，在结束点插入的字符将不会应用Span的属性
         * ForegroundColorSpan.SPAN_EXCLUSIVE_EXCLUSIVE：包括开始点和结束点的插入操作都不扩展scan
         * ForegroundColorSpan.SPAN_EXCLUSIVE_INCLUSIVE：不包括开始点，但包括结束点的任何插入
         * ForegroundColorSpan.SPAN_INCLUSIVE_INCLUSIVE：包括开始点和结束点的任何插入将扩展scan
         */
        if (start == -1 || end == -1) {
        } else {
            //  设置指定位置textView的点击事件
            spannableString.setSpan(hyperLinkSpanLogin, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // 设置点击事件生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 取消连接datalink值
     */
    public class NoUnderlineSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so ClickableSpan's link colour and underline are both skipped;
            // the text keeps its normal colour unless another span colours it.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * 拦截超链接
     */
    public void interceptHyperLink(TextView textView, String strContent) {

        int iStart = 0, iEnd = 0;

        //支持超链接点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        //选取ULRSpan
        CharSequence text = textView.getText();
        // Only a Spannable text can carry URLSpans; otherwise strContent is shown without styling.
        if (text instanceof Spannable) {
            Spannable spannableToHtml = (Spannable) textView.getText();
            URLSpan urlSpans[] = spannableToHtml.getSpans(0, text.length(), URLSpan.class);

            // With no link spans the method returns before touching the view, leaving its current
            // text as is.
            if (urlSpans.length == 0) {
                return;
            }
            Spannable htmlText = new SpannableStringBuilder(text);
            for (URLSpan url : urlSpans) {
                if (url.getURL().indexOf("http://") == 0) {
                    iStart = spannableToHtml.getSpanStart(url);
                    iEnd = spannableToHtml.getSpanEnd(url);
                }
            }

            textView.setText(strContent);
        }

        // The offsets come from the old text but are applied to strContent, so strContent must
        // have the link at the same place; a range past its end makes setSpan throw.
        SpannableString spannableString = new SpannableString(strContent);

        if (iStart == 0 || iEnd == 0)
        {
        } else
        {
            // 设置clickspan消除下划线
            spannableString.setSpan(new NoUnderlineSpan() {
                @Override
                public void onClick(View view) {

                }
            }, iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置变色
            spannableString.setSpan(new ForegroundColorSpan(
                    Color.parseColor("#ff5a05")), iStart, iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(spannableString);
    }


    //可点击的文字
    public static interface OnItemClickListener {
        /**
         * The index is the TextView id in the setdata methods and the keyword's position in
         * setOnClickAndColor.
         */
        public void onItemOnclick(View view, int index);
    }

    /**
     * Clickable span that paints its text in a fixed colour with no underline; click handling
     * comes from subclasses.
     */
    public class ColorClickableSpan extends ClickableSpan {

        int color;


        public ColorClickableSpan(int color) {

            this.color = color;

        }

        // 将字符串置成可点击状态
        @Override
        public void onClick(View v) {

        }

        // 修改字符串的颜色
        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setColor(color);// 设置字符串的颜色

            ds.setUnderlineText(false);// 去掉下划线

        }

    }

    /**
     *
     * @param content  设置的文字
     * @param color  变化的颜色
     * @param textView 展示的view
     * @param listener 监听
     * @param key key值方便区分是哪个  必传
     */
    public void setOnClickAndColor(String content , int color,
                                   TextView textView , final OnItemClickListener listener ,
                                   String...key) {
        // Example: keys "terms", "privacy" style the first match of each, and tapping "privacy"
        // reports index 1; keys not found are skipped, and no keys still sets the plain text.
        final int length = key.length ;



        SpannableString spannableString = new SpannableString(content);

        LogUtil.i("content:"+content);

        if (length>0) {

            for (int i = 0; i < length; i++) {
                //可能改变的字符串在数据源中的位置
                int start = content.indexOf(key[i]);
                LogUtil.i("i:"+i +";key[i]:"+key[i]);
                //起始位置+关键字的长度就是结束位置
                int end = start + key[i].length();
                LogUtil.i("start:"+start +";end:"+end);
                // A final copy of i lets the anonymous span capture it, so each span keeps its own
                // index.
                final  int pos = i;

                //设置点击的颜色
                ColorClickableSpan colorClickableSpan
                        = new ColorClickableSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        if (listener != null) {
                            listener.onItemOnclick(widget, pos);
                        }
                    }
                };
                //设置点击
                if (start == -1 || end == -1) {

                } else {
                    LogUtil.i("start:"+start +";end:"+end);
                    spannableString.setSpan(colorClickableSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        //  设置高亮背景色
        textView.setHighlightColor(Color.parseColor("#00000000"));
        // 设置文字
        textView.setText(spannableString);
        // 设置点击事件生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }



}
