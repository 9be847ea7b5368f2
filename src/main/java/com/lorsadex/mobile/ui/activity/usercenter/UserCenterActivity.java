/*
 * Full-screen user center that shows tabs in a ViewPager: account always, then gift, customer
 * service, share, red bag and strategy, each unless hidden. initViews reads the hide flags from
 * SDK params and stored URLs, trims the tab titles and attaches UserCenterAdapter, which asks back
 * through createFragment and getCount; setupPages then builds the matching fragment list.
 * showFragment covers the tabs with a separate content frame and onBackPressed reverses it. Titles
 * and fragments are parallel lists that must keep the same order and length.
 */
package com.lorsadex.mobile.ui.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.info.UserExtraStore;
import com.lorsadex.mobile.ui.activity.BaseActvity;
import com.lorsadex.mobile.ui.activity.account.AccountFragment;
import com.lorsadex.mobile.ui.activity.customer.CustomerServiceFragment;
import com.lorsadex.mobile.ui.activity.giftbag.GiftBagFragment;
import com.lorsadex.mobile.ui.activity.redbag.RedBagFragment;
import com.lorsadex.mobile.ui.activity.share.ShareFragment;
import com.lorsadex.mobile.ui.activity.strategy.StrategyFragment;
import com.lorsadex.mobile.ui.adapter.ForgetPasswordAdapter;
import com.lorsadex.mobile.ui.weight.BounceScrollView;
import com.lorsadex.mobile.ui.weight.ChituBaseLayout;
import com.lorsadex.mobile.ui.weight.ViewPagerIndicator;
import com.lorsadex.mobile.utils.FragmentUtil;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterActivity extends BaseActvity implements ForgetPasswordAdapter.FragmentProvider, UserCenterCallback {
    private ViewPager viewPager;
    private UserCenterAdapter adapter;
    private List<String> tabTitles = new ArrayList<>();
    private ViewPagerIndicator indicator;
    private BounceScrollView scrollView;
    private int contentFrameId;
    private ChituBaseLayout baseLayout;
    private FrameLayout contentFrame;
    /**
     * The last fragment passed to showFragment; onBackPressed pops the back stack only when one
     * has been set.
     */
    private Fragment currentFragment;
    private ImageView closeButton;
    /**
     * Kept so the same account page is reused and can be refreshed from onBackPressed.
     */
    private AccountFragment accountFragment;
    private boolean hideService;
    private boolean hideShare;
    private boolean hideRedBag;
    private boolean hideStrategy;
    private boolean hideGift;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept so getRedBagWebView can reach the red bag page; it stays null when that tab is hidden.
     */
    private RedBagFragment redBagFragment;

    /**
     * Adds fragments in the order initViews keeps the titles and uses the same hide flags, so
     * pager position i gets both title i and fragment i. For example, with gift and share hidden,
     * both lists run account, service, red bag, strategy.
     */
    private void setupPages() {
        fragments.add(getAccountFragment());
        if (!hideGift) {
            fragments.add(getGiftBagFragment());
        }
        if (!hideService) {
            fragments.add(CustomerServiceFragment.newInstance());
        }
        if (!hideShare) {
            fragments.add(ShareFragment.newInstance());
        }
        if (!hideRedBag) {
            redBagFragment = buildRedBagFragment();
            fragments.add(redBagFragment);
        }

        if (!hideStrategy) {
            fragments.add(buildStrategyFragment());
        }
        try {
            // Keeps every page alive so the pager does not destroy and rebuild them. With only the
            // account page the limit is 0, which ViewPager raises to its default of 1.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
        } catch (Throwable e) {
        }
    }

    private void initViews() {
        // The array must hold at least six titles in the fixed order account, gift, service,
        // share, red bag, strategy, since indexes 1 to 5 below refer to those tabs.
        String[] arrTitles = getResources().getStringArray(ResUtil.getStringArrayId(this, "chitu_str_user_center_title_array"));
        tabTitles.addAll(Arrays.asList(arrTitles));
        // "pos" indexes the full title array, not the visible tabs; a value outside the array
        // throws here.
        int index = getIntent().getIntExtra("pos", 0);
        String mainTitle = arrTitles[index];
        // hideGift and hideService come from the SDK params; the other three tabs are hidden when
        // their stored URL is empty.
        hideGift = ChituSDK.getInstance().getSDKParams().getBoolean("HIDE_GIFT");
        hideService = ChituSDK.getInstance().getSDKParams().getBoolean("HIDE_SERVICE");
//      share.
        hideShare = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("download_url", ""));
        hideRedBag = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("red_bag_url", ""));
        hideStrategy = TextUtils.isEmpty(SpHelperUtil.getInstance(this).get("strategy_url", ""));

        baseLayout = findViewById(ResUtil.getId(this, "user_center_base_layout"));
        scrollView = findViewById(ResUtil.getId(this, "user_center_scrollview"));
        indicator = findViewById(ResUtil.getId(this, "user_center_indicator"));
        viewPager = findViewById(ResUtil.getId(this, "user_center_viewpager"));

        if (hideGift) {
            // Removing by value drops the first equal string, so this relies on the titles being
            // distinct.
            tabTitles.remove(arrTitles[1]);
        }

        if (hideService) {
            tabTitles.remove(arrTitles[2]);
        }

        if (hideShare) {
            tabTitles.remove(arrTitles[3]);
        }

        if (hideRedBag) {
            tabTitles.remove(arrTitles[4]);
        }

        if (hideStrategy) {
            tabTitles.remove(arrTitles[5]);
        }


        indicator.setVisibleTabCount(tabTitles.size());
        indicator.setTabItemTitles(tabTitles);
        viewPager.setOffscreenPageLimit(3);
        // The adapter is attached before setupPages fills fragments, so nothing may ask it for a
        // page between these two calls in onCreate.
        adapter = new UserCenterAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        // If the requested tab is hidden, indexOf returns -1, and that value is passed on as the
        // starting tab.
        indicator.setViewPager(viewPager, scrollView, tabTitles.indexOf(mainTitle));
        contentFrameId = ResUtil.getId(UserCenterActivity.this, "contentFrame");
        contentFrame = findViewById(contentFrameId);

        closeButton = findViewById(ResUtil.getId(UserCenterActivity.this, "close_iv"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    private Fragment getAccountFragment() {
        if (accountFragment == null) {
            // contentFrameId must already be set; initViews sets it before setupPages calls this.
            accountFragment = AccountFragment.newInstance(contentFrameId);
        }
        return accountFragment;
    }


    private Fragment getGiftBagFragment() {
        String urlEncode = null;
        try {
            // Java always supports UTF-8, so in practice the catch does not leave urlEncode null.
            urlEncode = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String giftUrl = UrlConstants.url + "game_gift/card/list/game_id/" + ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID") + "?session_id=" + urlEncode;
        // The logged copy masks the encoded session id, for example "...?session_id=ab%2B" is
        // logged as "...?session_id=***".
        LogUtil.i("gifUrl = " + giftUrl.replace("session_id=" + urlEncode, "session_id=***"));
        return GiftBagFragment.newInstance(giftUrl);
    }

    /**
     * The username, role name and server name are URL-encoded; the ids are appended as stored.
     * Role details are added only when UserExtraStore has data.
     */
    private RedBagFragment buildRedBagFragment() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(this);
        String sid = spHelperUtil.get("game_sid", "");
        String roleId = spHelperUtil.get("role_id", "");
        String uid = spHelperUtil.get("uid", "");
        String username = spHelperUtil.get("username", "");
        String url = spHelperUtil.get("red_bag_url", "");
        int gameId = ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID");
        String urlEncode = null;
        try {
            urlEncode = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // URLEncoder uses form encoding while Uri.encode uses percent encoding, so a space becomes
        // "+" in session_id but "%20" in username. The stored red_bag_url gets "?" appended
        // directly, so it is expected to carry no query of its own.
        stringBuilder
                .append(url).append("?")
                .append("sid=").append(sid)
                .append("&role_id=").append(roleId)
                .append("&uid=").append(uid)
                .append("&username=").append(Uri.encode(username))
                .append("&session_id=").append(urlEncode)
                .append("&game_id=").append(gameId);
        ChituUserExtraData userExtraData = UserExtraStore.getInstance().getUserExtraData();
        if (userExtraData != null) {
            stringBuilder.append("&role_name=").append(Uri.encode(userExtraData.getRoleName()))
                    .append("&sname=").append(Uri.encode(userExtraData.getServerName()))
                    .append("&server_id=").append(userExtraData.getServerID())
                    .append("&level=").append(userExtraData.getRoleLevel());
        }
        LogUtil.i("StringBuilder " + stringBuilder.toString().replace("session_id=" + urlEncode, "session_id=***"));

        return RedBagFragment.newInstance(stringBuilder.toString());
    }


    /**
     * Builds the same base query as buildRedBagFragment, starting from strategy_url, without the
     * role name, server and level parameters.
     */
    private StrategyFragment buildStrategyFragment() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(this);
        String sid = spHelperUtil.get("game_sid", "");
        String roleId = spHelperUtil.get("role_id", "");
        String uid = spHelperUtil.get("uid", "");
        String username = spHelperUtil.get("username", "");
        String url = spHelperUtil.get("strategy_url", "");
        int gameId = ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID");
        String urlEncode = null;
        try {
            urlEncode = URLEncoder.encode(SpHelperUtil.getInstance(this).get("session_id", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(url).append("?")
                .append("sid=").append(sid)
                .append("&role_id=").append(roleId)
                .append("&uid=").append(uid)
                .append("&username=").append(Uri.encode(username))
                .append("&session_id=").append(urlEncode)
                .append("&game_id=").append(gameId);
        LogUtil.i("StringBuilder " + stringBuilder.toString().replace("session_id=" + urlEncode, "session_id=***"));

        return StrategyFragment.newInstance(stringBuilder.toString());
    }


    /**
     * position is an index into the full title array; for example, 3 opens the share tab when that
     * tab is shown.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature has to come before any content is set, and so before super.onCreate and
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "chitu_activity_user_center"));
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Clearing the decor padding and forcing MATCH_PARENT makes the window fill the screen
        // with no inset around the content.
        decorView.setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // initViews must run first because it sets the hide flags, contentFrameId and viewPager
        // that setupPages uses.
        initViews();
        setupPages();
        ChituSDK.getInstance().addActivity(this);
    }


    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the titles, which relies on fragments having the same length so
        // that createFragment stays in range.
        return tabTitles.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            // A GONE base layout means showFragment has put a page in the content frame, so back
            // returns to the tabs instead of closing the activity.
            if (baseLayout.getVisibility() == View.GONE) {
                baseLayout.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
                if (viewPager.getCurrentItem() == 0 && accountFragment != null) {
                    // Calls onResume directly so the account page can refresh when it becomes the
                    // current tab again.
                    accountFragment.onResume();
                }
                if (currentFragment != null) {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        baseLayout.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        currentFragment = fragment;
        FragmentUtil.replaceFragment(getSupportFragmentManager(), currentFragment, contentFrameId);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish, overridePendingTransition(0, 0) turns off the exit animation.
        UserCenterActivity.this.overridePendingTransition(0, 0);

    }

    /**
     * 红包页面的 WebView, 没有红包页面时返回 null.
     */
    public WebView getRedBagWebView() {
        if (redBagFragment != null) {
            return redBagFragment.getWebView();
        }
        return null;
    }
}
