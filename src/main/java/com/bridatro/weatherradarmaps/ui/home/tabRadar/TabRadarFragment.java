/*
 * Shows a weather radar map in a WebView for the current address, with a drop menu for picking the
 * overlay layer. On each address change the presenter decides whether the view loads the page or
 * only recenters it. The WebView callbacks then drive the progress panel, the error flags and a
 * 90-second timeout. After the first finish without errors, a step delayed by 3.5 seconds
 * recenters the map, applies the current layer and reports the load back to the presenter, which
 * from then on only recenters. Menu state, load flags, address and layer are shared fields read
 * and written by click handlers, WebView callbacks and posted runnables.
 */
package com.bridatro.weatherradarmaps.ui.home.tabRadar;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.radar.RadarType;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.LazyMvpFragment;
import com.bridatro.weatherradarmaps.ui.radar.dropmenu.RadarTypeListener;
import com.bridatro.weatherradarmaps.ui.radar.dropmenu.RadarDropMenuView;
import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.common.Logger;
import com.common.NetworkUtils2;

public class TabRadarFragment extends LazyMvpFragment<TabRadarContract.TabRadarPresenter>
        implements TabRadarContract.TabRadarView, RadarTypeListener {

    @BindView(R.id.tv_type_radar)
    TextView tvTypeRadar;
    @BindView(R.id.iv_drop_menu)
    ImageView ivDropMenu;
    @BindView(R.id.web_view_radar)
    WebView webViewRadar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.fr_drop_menu_radar)
    FrameLayout frDropMenuRadar;
    @BindView(R.id.rl_content_radar)
    RelativeLayout rllContentRadar;
    @BindView(R.id.lnl_action_radar)
    LinearLayout lnlActionRadar;
    @BindView(R.id.iv_radar_reload)
    ImageView ivRadarReload;

    /**
     * Created lazily by scheduleTimeout or onPageFinished, whichever runs first. It carries both
     * the timeout and the post-load setup, and all its pending work is removed in onDestroyView.
     */
    private Handler refreshHandler;

    /**
     * Whether the overlay drop menu is open; flipped by toggleOverlayMenu and cleared when a layer
     * is picked or the address changes.
     */
    private boolean radarMenuOpen = false;
    /**
     * Set only by the first finish that saw no error and never reset here. So the delayed setup
     * and the presenter report run at most once per fragment instance; onReload also reads it to
     * choose between a full reload and a recenter.
     */
    private boolean loadFinished = false;
    /**
     * Set by every error callback (an HTTP error only for the page itself) and cleared when a new
     * page load starts.
     */
    private boolean loadFailed = false;
    /**
     * Last address given to setAddress; while it is null, loadRadarPage and moveRadarToPosition
     * send nothing to the WebView.
     */
    private Address address;
    /**
     * Layer key passed to RadarOverlays.applyLayer; it is replaced from preferences in initData
     * and refreshRadar, and by a drop menu selection.
     */
    private String radarType = RadarOverlays.defaultLayer;



    public static Fragment newInstance() {
        return new TabRadarFragment();
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return TabRadarPresenterImpl.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_radar;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void initData() {
        // Reads the saved layer so the label and every later applyLayer call start from the stored
        // choice rather than the default layer.
        radarType = AppPreferences.getInstance().getRadarType();
        tvTypeRadar.setText(RadarOverlays.getLabel(getFragmentContext(), radarType));
    }

    private void toggleOverlayMenu() {
        // Opening the menu needs a network but closing it does not, so a menu that is already open
        // can still be dismissed offline.
        if (!radarMenuOpen && !NetworkUtils2.isNetworkAvailable(getFragmentContext())) {
            NetworkUtils2.showMessage(getFragmentContext(), getString(R.string.network_not_found));
            return;
        }


        radarMenuOpen = !radarMenuOpen;
        if (radarMenuOpen) {
            showOverlayMenu();
        } else {
            hideOverlayMenu();
        }
    }

    /**
     * Each opening adds a new RadarDropMenuView with this fragment as its RadarTypeListener;
     * hideOverlayMenu later removes it with removeAllViews.
     */
    private void showOverlayMenu() {
        frDropMenuRadar.setVisibility(View.VISIBLE);
        ivDropMenu.setImageResource(R.drawable.ic_close_white_24dp);

        if (frDropMenuRadar != null) {
            frDropMenuRadar.addView(new RadarDropMenuView(getFragmentContext(), this));
        }
    }

    /**
     * The null checks let this run from setAddress or a selection even when the bound views have
     * been cleared by unbind.
     */
    private void hideOverlayMenu() {
        if (frDropMenuRadar != null
                && ivDropMenu != null) {
            frDropMenuRadar.removeAllViews();
            frDropMenuRadar.setVisibility(View.GONE);
            ivDropMenu.setImageResource(R.drawable.ic_layers_white_24dp);
        }
    }

    public TabRadarFragment() {
    }

    @OnClick(R.id.iv_drop_menu)
    void onShowMenuRadarOverlayType() {
        toggleOverlayMenu();
    }

    @OnClick(R.id.iv_radar_reload)
    void onReload() {
        // Example: an SSL error sets loadFailed and hides the WebView, so a tap reloads the whole
        // page. The WebView is also GONE from onPageStarted until onPageFinished. Otherwise the
        // loaded page is kept, recentered on the address and given the current layer again.
        if ((loadFailed && !loadFinished)
            || (webViewRadar != null && webViewRadar.getVisibility() == View.GONE)) {
            loadRadarPage();
        } else {
            moveRadarToPosition();
            RadarOverlays.applyLayer(getContext(), webViewRadar, radarType);
        }
    }

    @Override
    public void onRadarTypeSelected(RadarType selectedOverlay) {
        radarMenuOpen = false;
        tvTypeRadar.setText(selectedOverlay.title);
        radarType = selectedOverlay.type;
        hideOverlayMenu();
        RadarOverlays.applyLayer(getContext(), webViewRadar, selectedOverlay.type);
    }

    /**
     * The address is stored even when no presenter exists yet, so a later load can use it. Only
     * with a presenter is the change forwarded and the menu closed.
     */
    public void setAddress(Address address) {
        this.address = address;

        if (getPresenter() != null) {
            getPresenter().onAddressChanged(address);
            radarMenuOpen = false;
            hideOverlayMenu();
        }

    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void loadRadarPage() {
       // Posting defers the setup until after the current call returns; the null checks are
       // evaluated at that later time, so a view unbound in between is skipped.
       new Handler().post(() -> {

            if (webViewRadar == null || webViewRadar.getSettings() == null || address == null) return;

            webViewRadar.getSettings().setJavaScriptEnabled(true);

            // The query carries the address's latitude and longitude joined by commas; the page
            // callbacks set below handle everything that follows from this load.
            webViewRadar.loadUrl("https://embed.windy.com/?"+ address.getLatitude() + "," + address.getLongitude() + ",8");

            webViewRadar.setBackgroundColor(Color.TRANSPARENT);
            webViewRadar.getSettings().setSupportZoom(true);
            // Wrapped so that an exception from WebView.onResume does not stop the client setup
            // below.
            try {
                webViewRadar.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }


            webViewRadar.setWebChromeClient(new WebChromeClient() {
                @Override
                @SuppressLint("DefaultLocale")
                public void onProgressChanged(WebView view, int newProgress) {
                    try {
                        // The empty catch ignores a failure such as tvProgress being null after
                        // the views have been unbound.
                        tvProgress.setText(String.format("%d%%", newProgress));
                    } catch (Exception e) {

                    }
                }

                @Override
                public boolean onJsTimeout() {
                    Log.d("papa","papa");
                    if (rlProgress != null) {
                        rlProgress.setVisibility(View.GONE);
                    }
                    setRadarVisibility(View.GONE);
                    loadFailed = true;
                    return super.onJsTimeout();
                }




            });
            webViewRadar.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    if (rlProgress != null) {
                        rlProgress.setVisibility(View.VISIBLE);
                    }
                    setRadarVisibility(View.GONE);
                    scheduleTimeout();
                    loadFailed = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the embed's promo, logo and app link before showing the page
                    view.loadUrl(
                            "javascript:(" +
                                    "function() { " +
                                    "document.body.style.opacity='0'; " +
                                    "setTimeout(function(){" +
                                    "var promoter = document.querySelector('#windy-app-promo'); "
                                    + "if(promoter) {promoter.style.display='none'}; "
                                    + "var logo = document.querySelector('#logo'); "
                                    + "if(logo){logo.style.display='none';}"
                                    + "var element = document.querySelector('#open-in-app'); "
                                    + "if(element) {element.style.display='none';} "
                                    + "document.body.style.opacity='1'; }, 2500); "

                                    + "  })()");


                    super.onPageFinished(view, url);
                    // A finish can arrive on a handler that was never created, so it is made here
                    // as well as in scheduleTimeout.
                    if (refreshHandler == null) refreshHandler = new Handler();
                    if (rlProgress != null) {
                        rlProgress.setVisibility(View.GONE);
                        setRadarVisibility(View.VISIBLE);
                    }

                    // Cancels the pending timeout on every finish, failed or not, since the load
                    // has ended either way.
                    refreshHandler.removeCallbacks(timeoutRunnable);
                    // Only the first finish without an error runs the setup. A finish after an
                    // error callback keeps loadFailed true and skips it, which leaves loadFinished
                    // false so onReload still does a full reload.
                    if (!loadFinished && !loadFailed) {
                        loadFinished = true;

                        // Runs 3500 ms after the finish. It recenters, applies radarType and
                        // reports to the presenter, whose later address changes then call
                        // moveRadarToPosition instead of loadRadarPage.
                        refreshHandler.postDelayed(() -> {
                            Logger.logValue(RadarOverlays.reloadPending);
                            moveRadarToPosition();
                            RadarOverlays.applyLayer(getContext(), webViewRadar, radarType);


                            if (getPresenter() != null) {
                                getPresenter().setInitialLoadDone(loadFinished);
                            }

                            // A pending reload request is served by clicking the reload button
                            // 3000 ms later, about 6.5 s after the finish. The flag is cleared at
                            // once, before the click runs, so the request fires only once.
                            if (RadarOverlays.reloadPending) {
                                new Handler().postDelayed(() -> {
                                    if (ivRadarReload != null) {
                                        ivRadarReload.performClick();
                                    }
                                }, 3000);

                                RadarOverlays.reloadPending = false;
                            }
                        }, 3500);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);


                    Log.d("papa","papa");
                    if (rlProgress != null) {
                        rlProgress.setVisibility(View.GONE);
                    }
                    setRadarVisibility(View.GONE);
                    loadFailed = true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    if (rlProgress != null) {
                        rlProgress.setVisibility(View.GONE);
                    }
                    setRadarVisibility(View.GONE);
                    loadFailed = true;

                }


                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                        errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // Only the page's own error status fails the load; a sub-resource's does not.
                    if (!request.isForMainFrame()) return;

                    if (rlProgress != null) {
                        Log.d("papa","papa");
                    }
                    setRadarVisibility(View.GONE);
                    loadFailed = true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    if (rlProgress != null) {
                        rlProgress.setVisibility(View.GONE);
                    }
                    setRadarVisibility(View.GONE);
                    loadFailed = true;
                }

            });


        });
    }

    /**
     * The map, layer label and action row are shown or hidden together. The catch covers these
     * views being null after unbind.
     */
    private void setRadarVisibility(int visibility) {
        try {

            webViewRadar.setVisibility(visibility);
            Log.d("log-tag", String.valueOf(visibility));
            tvTypeRadar.setVisibility(visibility);
            lnlActionRadar.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshRadar() {
        // Rereads the stored layer, replacing any menu choice held only in radarType, and applies
        // it to the current page without reloading.
        radarType = AppPreferences.getInstance().getRadarType();
        RadarOverlays.applyLayer(getContext(), webViewRadar, radarType);
    }

    @Override
    public void moveRadarToPosition() {
        try {
            if (address != null) {


                StringBuilder moveRadarScript = new StringBuilder();
                // For example, latitude 52.1 and longitude 4.3 give W.map.setView([52.1,4.3]). The
                // script runs inside the currently loaded page through a javascript: URL.
                moveRadarScript.append("W.map.setView([")
                        .append(address.getLatitude())
                        .append(",")
                        .append(address.getLongitude())
                        .append("])");

                webViewRadar.loadUrl("javascript:"
                        + moveRadarScript.toString());
                Logger.log("moveRadarToPosition\n" + moveRadarScript.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        if (rllContentRadar != null)
            rllContentRadar.setVisibility(visibility);
    }

    @Override
    public void onAddressChanged(Address address) {
        tvTypeRadar.setText(RadarOverlays.getLabel(getFragmentContext(), AppPreferences.getInstance().getRadarType()));
    }

    /**
     * Removing first keeps one pending timeout at most. Each page start restarts the 90 * 1000 ms
     * = 90 s window.
     */
    private void scheduleTimeout() {
        if (refreshHandler == null)
            refreshHandler = new Handler();
        refreshHandler.removeCallbacks(timeoutRunnable);
        refreshHandler.postDelayed(timeoutRunnable, 90 * 1000);
    }

    // Stops a page load that has not finished in time
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // It sets no error flag itself; only the loading and the progress panel are stopped.
            if (webViewRadar != null) {
                webViewRadar.stopLoading();
                rlProgress.setVisibility(View.GONE);
            }
        }
    };




    @Override
    public void onPause() {
        super.onPause();
        if (webViewRadar != null) {
            webViewRadar.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewRadar != null) {
            webViewRadar.onResume();
        }
    }
    @Override
    public void onDestroyView() {
        // The pending timeout and setup would otherwise run on the destroyed WebView.
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
        // The cache is cleared, loading stopped and the WebView destroyed, all before
        // super.onDestroyView runs.
        webViewRadar.clearCache(true);

        webViewRadar.stopLoading();
        webViewRadar.destroy();

        super.onDestroyView();
    }
}
