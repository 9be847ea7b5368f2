/*
 * Hosts the three-step password reset as a non-cancellable dialog holding a pager whose pages come
 * from createFragment and are counted by getCount. initViews creates the adapter, then binds this
 * dialog as host on each page, so the steps can call showStep, fillAccount and dismissDialog.
 * showStep moves the pager and recolours the three step labels, and fillAccount passes the account
 * to pages two and three. A listener given to showDialog is called when the dialog is dismissed.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsadex.mobile.ui.adapter.ForgetPasswordAdapter;
import com.lorsadex.mobile.ui.weight.NoScrollViewPager;
import com.lorsadex.mobile.utils.ResUtil;

public class ForgetFragment extends DialogFragment implements ForgetPasswordAdapter.FragmentProvider, View.OnClickListener, ForgetView {

    private ImageView closeIv;

    private TextView step1Tv, step2Tv, step3Tv;
    private TextView[] stepTextViews;

    private NoScrollViewPager viewPager;
    private ForgetPasswordAdapter adapter;

    private DialogInterface.OnDismissListener dismissListener;

    public static ForgetFragment newInstance() {
        return new ForgetFragment();
    }

    private void bindPageFragments(){
        // Every page returned by the adapter is cast to BaseFragment; the classes built in
        // createFragment all extend it.
        if(adapter!=null && adapter.getCount()>0){
            for(int i=0;i<adapter.getCount();i++){
                BaseFragment page = (BaseFragment) adapter.getItem(i);
                if(page!=null){
                    page.attachHost(this);
                }
            }
        }
    }

    /**
     * The current step is orange and the others grey. For example, step 1 colours only step2Tv,
     * and an index outside 0 to 2 leaves all three grey.
     */
    private void updateStepColors(int step){
        if(stepTextViews!=null){
            for (int i=0;i<stepTextViews.length ;i++) {
                if(step==i){
                    stepTextViews[i].setTextColor(Color.parseColor("#EC9B50"));
                }else {
                    stepTextViews[i].setTextColor(Color.parseColor("#9F9F9F"));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(),"chitu_dialogFragmentStyle"));
    }

    /**
     * The listener is stored after show; onCreateView and onDismiss read it later.
     */
    public void showDialog(FragmentManager fm, String tag,DialogInterface.OnDismissListener dismissListener) {
        super.show(fm, tag);
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so it ends only through
        // dismissDialog, reached from the close icon or a step page.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnDismissListener(dismissListener);
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        initViews();
        return rootView;
    }

    private View rootView;

    protected void initViews() {
        closeIv = rootView.findViewById(ResUtil.getId(getContext(),"close_iv"));
        closeIv.setOnClickListener(this);

        step1Tv = rootView.findViewById(ResUtil.getId(getContext(),"step1_tv"));
        step2Tv = rootView.findViewById(ResUtil.getId(getContext(),"step2_tv"));
        step3Tv = rootView.findViewById(ResUtil.getId(getContext(),"step3_tv"));

        // The array indexes match pager positions 0 to 2, which updateStepColors relies on.
        stepTextViews = new TextView[]{step1Tv,step2Tv,step3Tv};

        viewPager = rootView.findViewById(ResUtil.getId(getContext(),"viewpager"));
        viewPager.setMeasure(true);

        adapter = new ForgetPasswordAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Must follow setAdapter, because the pages are taken from the adapter.
        bindPageFragments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected int getLayoutId() {
        return ResUtil.getLayoutId(getContext(),"chitu_fragment_forgetpwd");
    }

    @Override
    public void onClick(View view) {
        if (view == closeIv) {
            dismissDialog();
        }
    }

    @Override
    public void showStep(int step) {
        if (viewPager != null) {
            // The step index is the pager position, so 1 shows step two.
            viewPager.setCurrentItem(step);
        }
        updateStepColors(step);
    }

    @Override
    public void fillAccount(String name, String phone) {
        // Positions 1 and 2 must hold the step two and step three classes from createFragment, or
        // the casts fail. Both pages need their views created first, since their setParams write
        // to views.
        if(adapter!=null){
            ((ForgetStep2Fragment)adapter.getItem(1)).setParams(name,phone);
            ((ForgetStep3Fragment)adapter.getItem(2)).setParams(name,phone);
        }
    }

    @Override
    public void dismissDialog() {
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismissal to the caller's listener, if one was given.
        if(dismissListener!=null){
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return ForgetStep1Fragment.newInstance();
            case 1:
                return ForgetStep2Fragment.newInstance();
            case 2:
                return ForgetStep3Fragment.newInstance();
            // Any other position falls back to a new step two page.
            default:
                return ForgetStep2Fragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Three pages, matching the three step labels.
        return 3;
    }

}
