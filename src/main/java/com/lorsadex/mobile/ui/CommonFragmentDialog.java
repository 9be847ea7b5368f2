/*
 * Presents a web page inside a full-screen, transparent DialogFragment, built through AgentWeb
 * with a close button and a title bar. A static factory packs url, and optionally name or the
 * is53kf flag, into the fragment arguments. onCreateView inflates the layout, and initView reads
 * those arguments back, chooses which JavaScript bridge to register, creates the AgentWeb inside
 * the title layout and loads the URL. onActivityCreated then strips the dialog title and stretches
 * its window to the screen. The back key walks back through the web history before it is allowed
 * to close the dialog.
 */
package com.lorsadex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorsadex.mobile.ui.activity.pay.ChituJSInterface;
import com.lorsadex.mobile.ui.agentWebView.AgentWeb;
import com.lorsadex.mobile.ui.agentWebView.WebChromeClientListener;
import com.lorsadex.mobile.ui.jsbridge.AndroidJsBridge;
import com.lorsadex.mobile.ui.weight.AndroidBug5497Workaround;
import com.lorsadex.mobile.ui.weight.ChituBaseLayout;
import com.lorsadex.mobile.utils.ResUtil;

/**
 *  通用的展示web页面的弹框
 */
public class CommonFragmentDialog extends DialogFragment {
    String url;
    String name;
    private boolean is53kf;
    private View rootView;
    private ChituBaseLayout titleLayout;
    private AgentWeb agentWeb;
    /**
     * Creates a dialog whose title bar shows name; is53kf is not stored, so it reads as false.
     */
    public static CommonFragmentDialog newInstanceWithName(String url,String name){
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name",name);
        CommonFragmentDialog commonFragmentDialog = new CommonFragmentDialog();
        commonFragmentDialog.setArguments(args);
        return commonFragmentDialog;
    }
    /**
     * Leaves name and is53kf unset, so initView falls back to an empty title and the "swl350"
     * bridge.
     */
    public static CommonFragmentDialog newInstance(String url){
        Bundle args = new Bundle();
        args.putString("url", url);
        CommonFragmentDialog commonFragmentDialog = new CommonFragmentDialog();
        commonFragmentDialog.setArguments(args);
        return commonFragmentDialog;
    }          
    /**
     * Read from the "type" argument with default 0; only the value 1 makes the builder use a
     * transparent background.
     */
    private int type=0;   

    /**
     * Leaves name unset, so the title falls back to an empty string.
     */
    public static CommonFragmentDialog newInstanceWith53kf(String url,boolean is53kf){
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("is53kf",is53kf);
        CommonFragmentDialog commonFragmentDialog = new CommonFragmentDialog();
        commonFragmentDialog.setArguments(args);
        return commonFragmentDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are dropped; the full-screen
        // size comes from the window layout set in onActivityCreated.
        rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(),"chitu_activity_webview"), null);

        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated, which puts the view into the
        // dialog; a feature request made after content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("JavascriptInterface")
    private void initView(){
        // The defaults cover arguments that the chosen factory did not store: empty url and name,
        // is53kf false and type 0.
        url = getArguments().getString("url", "");
        name = getArguments().getString("name","");
        is53kf = getArguments().getBoolean("is53kf",false);
        type = getArguments().getInt("type",0);
        ImageView loadingIv = rootView.findViewById(ResUtil.getId(getActivity(),"loading_iv"));
        titleLayout = rootView.findViewById(ResUtil.getId(getActivity(), "title_ll"));
        rootView.findViewById(ResUtil.getId(getActivity(), "close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        AndroidBug5497Workaround.assistActivity(getActivity());
        AgentWeb.AgentBuilder builder= AgentWeb.with(this)
                                                .setAgentWebParent(titleLayout);
        if (type == 1) {
            builder.setBackgroundColor(Color.TRANSPARENT);
        }

        // true registers an AndroidJsBridge under the name "Android", false a ChituJSInterface
        // under "swl350", so a page sees exactly one of the two.
        if (is53kf){
            builder.addJavascriptInterface(new AndroidJsBridge(this,getActivity()), "Android");
        }else {
            builder.addJavascriptInterface(new ChituJSInterface(getActivity()),"swl350");
        }

        titleLayout.setTitle(name);


        builder.setWebChromeClientListener(new WebChromeClientListener() {
                                            @Override
                                            public void onReceivedTitle(WebView view, String titles) {
                                                //titles 对应网页title
                                                if(!TextUtils.isEmpty(titles) && !titles.toLowerCase().contains("error")){
                                                    titles.equals(url);
                                               }
                                            }
                                         });
        agentWeb = builder.createAgentWeb();
        agentWeb.loadUrl(url);
        // Applied after createAgentWeb, so it affects the created WebView for every type, not only
        // type 1.
        agentWeb.getWebview().setBackgroundColor(Color.TRANSPARENT);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back first navigates the WebView history and consumes the key; with no history,
                // or for any other key, returning false lets the dialog handle the key normally,
                // which for back cancels it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    WebView webView = agentWeb.getWebview();
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }
}
