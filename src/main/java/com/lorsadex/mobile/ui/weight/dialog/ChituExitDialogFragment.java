/*
 * Shows an exit-confirmation dialog as a DialogFragment. onCreate applies a frameless style looked
 * up by name. onCreateView removes the title, makes the window non-focusable, inflates the layout
 * and wires two buttons to this fragment. onStart then sizes the window to a share of the screen
 * that depends on orientation. The confirm button reports to an ExitListener supplied through
 * setExitListener, and the cancel button only dismisses.
 */
package com.lorsadex.mobile.ui.weight.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorsadex.mobile.utils.ResUtil;

public class ChituExitDialogFragment extends DialogFragment implements View.OnClickListener {

    private ExitListener exitListener;
    private Button cancelBtn;//取消按钮
    private Button sureBtn;//确定按钮


    /**
     * This creates the fragment with no arguments bundle. The listener is attached afterwards
     * through setExitListener, which returns this.
     */
    public static ChituExitDialogFragment newInstance() {
        return new ChituExitDialogFragment();
    }

    private void initView(View view) {
        // The IDs are resolved by name at runtime through ResUtil. If the inflated layout lacks
        // either view, findViewById returns null and the following setOnClickListener throws.
        cancelBtn = view.findViewById(ResUtil.getId(getActivity(), "cancel_btn"));
        sureBtn = view.findViewById(ResUtil.getId(getActivity(), "sure_btn"));

        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * This returns the fragment so that it can be chained directly after newInstance().
     */
    public ChituExitDialogFragment setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    /**
     * 1.创建对话框前(可以进行一些别的操作)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //1.设置风格(大小/位置/动画)
        setStyle(DialogFragment.STYLE_NO_FRAME,
                ResUtil.getStyleId(getActivity(), "chitu_dialogFragmentStyle"));
    }


    /**
     * 2.创建对话框或者视图View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //1.创建dialog视图
        //1.1.去掉标题
        //1.2.窗口不获取焦点
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is applied before the layout is inflated, and it keeps the dialog window from
        // taking input focus.
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //2.加载view（引入布局）
        View dialogView = inflater.inflate(
                ResUtil.getLayoutId(getActivity(), "chitu_fragment_exit"), container);
        //3.处理view
        initView(dialogView);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        // Confirming calls exitSuccess but does not dismiss, so the listener handles whatever
        // happens next. With no listener set, the confirm button does nothing.
        if (v == sureBtn){
            if (exitListener != null)
                exitListener.exitSuccess();
        }else if (v == cancelBtn){
            // Cancelling dismisses the fragment without notifying the listener.
            dismiss();
        }
    }

    /**
     * 设置布局大小
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is checked for null before the window is resized.
        if (dialog != null) {

			/*
			 * 0.使用代码初始化大小
			 */
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The window gets half the width and half the height in landscape, or 80% width and
            // 30% height in portrait. For example, 1920×1080 gives 960×540, and 1080×1920 gives
            // 864×576.
            if (metrics.widthPixels > metrics.heightPixels) {
                //横屏
                dialog.getWindow().setLayout(((int) (metrics.widthPixels * 0.5)), ((int) (metrics.heightPixels * 0.5)));
            } else {
                //竖屏
                dialog.getWindow().setLayout(((int) (metrics.widthPixels * 0.8)), ((int) (metrics.heightPixels * 0.3)));
            }

        }
    }

    /**
     * This callback is invoked only when the confirm button is clicked.
     */
    public interface ExitListener {
        void exitSuccess();
    }


}
