/*
 * Renders the current-weather tab: current conditions, hourly and daily forecast lists, an hourly
 * temperature line chart, a daily bar list and a radar map in a WebView. The presenter returned by
 * getPresenterClass pushes data through the NowView setters. Each setter only writes into bound
 * views and returns early when a needed view or the activity is gone. Refresh, lock, detail and
 * day clicks are forwarded to the presenter, while share, rate, the gift ad, Wi-Fi settings and
 * the radar screen are handled here. Two visibility checks are posted to a Handler so they read
 * texts that other setters fill in afterwards.
 */
package com.bridatro.weatherradarmaps.ui.home.tabnow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdListener;
import com.jndwork.weathersdk.events.AddressEvent;
import com.jndwork.weathersdk.events.AddressEventType;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.Currently;
import com.jndwork.weathersdk.models.weather.DataDay;
import com.jndwork.weathersdk.models.weather.DataHour;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.chart.RoundedValueFormatter;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.AppConstants;
import com.bridatro.weatherradarmaps.utils.AutoStartHelper;
import com.bridatro.weatherradarmaps.utils.DateFormatter;
import com.bridatro.weatherradarmaps.utils.DeviceUtils;
import com.bridatro.weatherradarmaps.utils.FragmentNavigator;
import com.bridatro.weatherradarmaps.utils.LockScreenManager;
import com.bridatro.weatherradarmaps.utils.ResourceUtils;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.StoreHelper;
import com.bridatro.weatherradarmaps.models.BarChartItem;
import com.bridatro.weatherradarmaps.ui.base.adapter.BaseAdapter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.LazyMvpFragment;
import com.bridatro.weatherradarmaps.ui.home.hourly.HourlyByTimeFragment;
import com.bridatro.weatherradarmaps.ui.home.main.HomePresenter;
import com.bridatro.weatherradarmaps.ui.home.tabnow.adapter.ChartDailyAdapter;
import com.bridatro.weatherradarmaps.ui.home.tabnow.adapter.WeatherDailyAdapter;
import com.bridatro.weatherradarmaps.ui.home.tabnow.adapter.WeatherHourlyAdapter;
import com.bridatro.weatherradarmaps.ui.radar.RadarActivity;
import com.common.Logger;
import com.common.NetworkUtils2;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the view half of the tab and as the listener for both the swipe-to-refresh gesture and
 * clicks on daily items. The daily adapter receives this as its listener in initViews.
 */
public class NowFragment extends LazyMvpFragment<NowContract.NowPresenter> implements
                        SwipeRefreshLayout.OnRefreshListener, BaseAdapter.OnItemClickListener,
                        NowContract.NowView {

    /**
     * The scroll position of this view decides, in the layout listener added by initData, whether
     * swipe-to-refresh is enabled.
     */
    @BindView(R.id.scrollWeather)
    NestedScrollView nestedScrollView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.iv_lock_home)
    ImageView ivLockScreen;
    @BindView(R.id.iv_gift_home)
    ImageView ivGiftHome;
    @BindView(R.id.ivWeatherHome)
    ImageView ivWeatherHome;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvHourType)
    TextView tvHourType;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    /*textview temperature*/
    @BindView(R.id.tvTemperature)
    TextView tvTemperature;
    @BindView(R.id.tvMinTemperature)
    TextView tvMinTemperature;
    @BindView(R.id.tvMaxTemperature)
    TextView tvMaxTemperature;
    @BindView(R.id.tvTypeTemperature)
    TextView tvTypeTemperature;
    /*end textview temperature*/

    /*layout detail current*/
    @BindView(R.id.ll_detail_currently)
    LinearLayout lnlDetailCurrently;
    @BindView(R.id.lnl_currently)
    LinearLayout lnlCurrently;
    @BindView(R.id.tvWind)
    TextView tvWind;
    @BindView(R.id.tv_wind_speed)
    TextView tvWindSpeed;
    /*end layout detail current*/

    /*layout detail weather*/
    @BindView(R.id.ll_detail_weather_detail)
    LinearLayout lnlDetailWeather;
    @BindView(R.id.lnl_details)
    LinearLayout lnlWeatherDetails;

    @BindView(R.id.ivPrecipType)
    ImageView ivPrecipType;

    @BindView(R.id.tv_uv_index)
    TextView tvUVIndexHome;
    @BindView(R.id.tvHumidity)
    TextView tvHumidityHome;
    @BindView(R.id.tv_moon_phases)
    TextView tvMoonPhasesHome;
    @BindView(R.id.iv_moon_phases)
    ImageView ivMoonPhasesHome;
    @BindView(R.id.tvPressure)
    TextView tvPressureHome;

    @BindView(R.id.tvCloudCover)
    TextView tvCloudCoverHome;
    @BindView(R.id.tvWillHome)
    TextView tvWindchillHome;
    @BindView(R.id.tvDewPoint)
    TextView tvDewPointHome;
    @BindView(R.id.tvPrecipitation)
    TextView tvPrecipitationHome;
    @BindView(R.id.tvSunrise)
    TextView tvSunriseHome;
    @BindView(R.id.tvSunset)
    TextView tvSunsetHome;


    /*end layout detail weather details*/
    @BindView(R.id.rvDay)
    RecyclerView rvDaily;
    @BindView(R.id.hsv_daily)
    HorizontalScrollView hsvDaily;
    @BindView(R.id.rvChartDaily)
    RecyclerView rvChartDaily;

    @BindView(R.id.rll_hour)
    RelativeLayout rllHourly;
    @BindView(R.id.rvHour)
    RecyclerView rvHourly;
    @BindView(R.id.hoz_scroll_hourly)
    HorizontalScrollView hsvHourly;
    @BindView(R.id.line_chart_hourly)
    LineChart lineChart;
    @BindView(R.id.rll_share)
    RelativeLayout rllShare;

    @BindView(R.id.progress_bar_radar)
    ProgressBar progressBarLoadRadarMap;
    @BindView(R.id.tv_chance_of_rain)
    TextView tvChanceOfRainHome;
    @BindView(R.id.fr_group_radar)
    FrameLayout flRadar;
    @BindView(R.id.iv_rate_home)
    ImageView ivRate;
    @BindView(R.id.iv_fake_radar_map)
    ImageView ivFakeRadarMap;

    @BindView(R.id.web_radar_address)
    WebView wvRadarMap;

    @BindView(R.id.iv_warning_auto_start_manager)
    AppCompatImageView ivWarningAutoStartManager;

    /**
     * The three adapters start with empty lists so initData can attach them before any data
     * exists; initData dereferences them, so initViews must run first.
     */
    private WeatherDailyAdapter dailyAdapter;
    private WeatherHourlyAdapter hourlyAdapter;
    private ChartDailyAdapter chartDailyAdapter;
    /**
     * Holds the id of the last non-null address passed to setAddress and is sent to RadarActivity
     * as the ADDRESS_ID extra; it stays 0 until an address arrives.
     */
    private long addressId;
    /**
     * Counts reload attempts after failed gift-ad loads; it returns to 0 when the ad is closed or
     * after the third retry.
     */
    private int adRetryCount = 0;
    /**
     * Width in dp of each hourly item in 12-hour mode. It is static, so all instances share it,
     * and every onCreate overwrites it with 50 or 65; the initial 70 only applies before the first
     * onCreate.
     */
    public static int chartItemWidth = 70;
    /**
     * Takes no arguments; the address arrives later through setAddress.
     */
    public static NowFragment newInstance() {
        return new NowFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Narrower hourly items on wide screens
        if (getActivity() != null && DeviceUtils.getScreenWidth(getActivity()) > 1080) {
            chartItemWidth = 50;
        } else {
            // This branch also runs when the fragment has no activity yet, so the width then
            // defaults to 65.
            chartItemWidth = 65;
        }
    }

    @Override
    public void initViews(View view) {
        dailyAdapter = new WeatherDailyAdapter(getActivity(), new ArrayList<>(), this);
        hourlyAdapter = new WeatherHourlyAdapter(getActivity(), new ArrayList<>());
        chartDailyAdapter = new ChartDailyAdapter(getActivity(), new ArrayList<>());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells EventBus subscribers that the tab's view hierarchy now exists, so address data can
        // be pushed into it.
        EventBus.getDefault().post(new AddressEvent(AddressEventType.HOME_SCREEN_READY));
    }

    @Override
    public void initData() {
        // Without an activity nothing is wired, and the refresh listener and adapters stay unset.
        if(getActivity() == null){
            return;
        }
        // The gift icon stays hidden until an interstitial reports onAdLoaded in loadGiftAd.
        ivGiftHome.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red_strip);
        nestedScrollView.scrollTo(0,0);
        // Runs on every layout pass. Refresh is enabled only when the page is scrolled to the very
        // top, so a pull-down gesture further down scrolls the content instead. The null checks
        // cover layout passes after the views have been cleared.
        nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if(nestedScrollView == null || swipeRefreshLayout==null){
                return;
            }
            if (nestedScrollView.getScrollY() == 0){
                swipeRefreshLayout.setEnabled(true);
            }else{
                swipeRefreshLayout.setEnabled(false);
            }
        });
        // Each RecyclerView gets its own LinearLayoutManager because one layout manager cannot be
        // attached to two RecyclerViews at once.
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvHourly.setLayoutManager(llManager);
        rvHourly.setItemAnimator(new DefaultItemAnimator());
        rvHourly.setAdapter(hourlyAdapter);


        LinearLayoutManager lnlManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvDaily.setLayoutManager(lnlManager);
        rvDaily.setItemAnimator(new DefaultItemAnimator());
        rvDaily.setAdapter(dailyAdapter);

        LinearLayoutManager ll = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvChartDaily.setLayoutManager(ll);
        rvChartDaily.setItemAnimator(new DefaultItemAnimator());
        rvChartDaily.setAdapter(chartDailyAdapter);
        // Minimum width is item count × 56 dp, so 7 bars give 392 dp. The adapter is still empty
        // here, so this yields 0 until setDailyBars recomputes it. Only applied on API 24 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rvChartDaily.setMinimumWidth(chartDailyAdapter.getItemCount() * NetworkUtils2.dpToPx(getActivity(),56));
        }
        updateRateVisibility();
    }

    private void updateRateVisibility(){
        // The static flag can only hide the rate icon here; nothing in this method shows it again.
        if(HomePresenter.rateHidden){
            ivRate.setVisibility(View.GONE);
        }
    }

    @Override
    protected Class<? extends BasePresenter> getPresenterClass() {
        return NowTabPresenterImpl.class;
    }

    @Override
    public void onDestroy() {
        // Tears down the radar WebView under the same two conditions that loadRadar needs before
        // loading it: radar enabled and API 21 or higher.
        if(!BuildFlags.hideRadar){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hideRadarMap();
            }
        }
        super.onDestroy();
    }

    /**
     * Bound to both the overlay on the web radar and the radar button. When offline it shows a
     * toast and stops. The activity starts RadarActivity with request code 888, so the result goes
     * to the activity, not to this fragment's onActivityResult.
     */
    @OnClick({R.id.tv_overlay_web_radar,R.id.btn_radar_address})
    public void showRadarScreen() {
        if(!NetworkUtils2.isNetworkAvailable(getContext())){
            NetworkUtils2.showToast(getContext(), getString(R.string.network_not_found));
            return;
        }
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), RadarActivity.class);
            intent.putExtra("ADDRESS_ID", addressId);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivityForResult(intent, 888);
        }
    }

    @OnClick(R.id.iv_gift_home)
    void onClickGift() {
        // When online, a tap shows or loads the gift ad; when offline it offers Wi-Fi settings
        // instead.
        if (NetworkUtils2.isNetworkAvailable(getActivity())) {
            showGiftAd();
        } else {
            openWifiSettings();
        }
    }


    @OnClick(R.id.iv_warning_auto_start_manager)
    void showDialogAutoStartManager(){
        // The callback hides the warning icon once the auto-start dialog reports a button press.
        AutoStartHelper.showAutoStartDialog(getContext(),(dialog, which) -> ivWarningAutoStartManager.setVisibility(View.GONE));
    }

    /**
     * The interstitial lives in a static field shared across screens. If it is not loaded yet,
     * this tap only starts a load; the icon appears on onAdLoaded, and a later tap shows the ad.
     */
    private void showGiftAd() {
        if (AppConstants.interstitialAd != null && AppConstants.interstitialAd.isLoaded()) {
            AppConstants.interstitialAd.show();
        } else {
            loadGiftAd();
        }
    }

    private void loadGiftAd() {
        // Hiding the icon first keeps it from being tapped while the new interstitial loads. With
        // ads off or no network, the icon stays hidden and no ad is created.
        ivGiftHome.setVisibility(View.GONE);
        if (BuildFlags.showAds && NetworkUtils2.isNetworkAvailable(getActivity())) {
            // Replaces any earlier interstitial in the shared field, so the listener below refers
            // to this new instance.
            AppConstants.interstitialAd = AdHelper.createGiftInterstitial(getActivity());

            AppConstants.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    ivGiftHome.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    ivGiftHome.setVisibility(View.GONE);
                    adRetryCount = 0;
                    // After a close, the next ad is preloaded straight away and the retry budget
                    // is reset.
                    AppConstants.interstitialAd.loadAd(AdHelper.buildAdRequest(getActivity()));
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    ivGiftHome.setVisibility(View.GONE);
                    // Allows at most three reloads after the first failure. For example, counts 0,
                    // 1 and 2 each trigger a reload; the fourth failure sees 3, resets to 0 and
                    // stops trying until the next call to loadGiftAd or the next close.
                    if(adRetryCount < 3){
                        AppConstants.interstitialAd.loadAd(AdHelper.buildAdRequest(getActivity()));
                        adRetryCount++;
                    }else{
                        adRetryCount = 0;
                    }
                }
            });
        }
    }

    private void openWifiSettings() {
        if (getActivity() != null) {
            // Repeats the connectivity check with ConnectivityManager. requireNonNull throws a
            // NullPointerException if the system service is missing.
            ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo info = cm.getActiveNetworkInfo();
            // The Wi-Fi settings screen opens only when there is no active connected network; its
            // result, under request code 110, goes to the activity.
            if (info == null || !info.isConnected()) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                getActivity().startActivityForResult(intent, 110);
            }
        }
    }

    @OnClick(R.id.rll_lock_screen)
    void onClickLockScreen() {
        if (getPresenter() != null) {
            getPresenter().toggleLockScreen();
        }
    }

    @OnClick(R.id.iv_share_home)
    void onClickShare() {
        StoreHelper.shareApp(getActivity());
    }

    @OnClick(R.id.iv_rate_home)
    void onClickRate() {
        StoreHelper.openAppPage(getActivity());
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once, so it never stays on while the presenter reloads; the
        // presenter is not asked to stop it.
        if (swipeRefreshLayout != null && getPresenter() != null) {
            swipeRefreshLayout.setRefreshing(false);
            getPresenter().onRefresh();
        }
    }

    /**
     * A null address is still passed to the presenter, while addressId keeps its previous value.
     */
    public void setAddress(Address address) {
        if (address != null) {
            this.addressId = address.getId();
        }
        if (getPresenter() != null) {
            getPresenter().onAddressSelected(address);
        }

    }

    @Override
    public void showCurrently(Currently result, int timeZoneOffset) {
        if (tvDate != null && result != null) {
            // The time is in seconds and is multiplied by 1000L into long milliseconds. For
            // example, 1,600,000,000 s becomes 1,600,000,000,000 ms, which would not fit in an
            // int.
            tvDate.setText(DateFormatter.formatDateWithSystemFormat(getActivity(), result.getTime() * 1000L, timeZoneOffset));
        }
    }

    @Override
    public void showCurrentlyDetails(Currently result, DataDay dataDay, int timeZoneOffset) {
        if(getActivity() == null){
            return;
        }
        // The offset goes to the hourly adapter even when the current data or the day is null.
        hourlyAdapter.setTimeZoneOffset(timeZoneOffset);
        if (result != null && dataDay != null) {

            tvSummary.setText(WeatherUtils.getSummaryText(result.getSummary(), getActivity()));
            tvTemperature.setText(WeatherUtils.formatTemperature(result.getTemperature()));
            tvMinTemperature.setText(WeatherUtils.formatTemperature(dataDay.getTemperatureMin()));
            tvMaxTemperature.setText(WeatherUtils.formatTemperature(dataDay.getTemperatureMax()));
            tvTypeTemperature.setText(AppPreferences.getInstance().isFahrenheitTemperature() ? "F" : "C");

            ivWeatherHome.setImageResource(WeatherUtils.getWeatherIconRes(result.getIcon(), result.getSummary()));
            // Fractions become whole percents. For example, cloud cover 0.734 becomes 73.4, which
            // rounds to 73%. Humidity uses the same scaling in double precision.
            tvCloudCoverHome.setText(Math.round(result.getCloudCover() * 100.0F) + "%");
            tvHumidityHome.setText(Math.round(result.getHumidity() * 100.0) + "%");
            tvMoonPhasesHome.setText(WeatherUtils.getMoonPhaseName(dataDay.getMoonPhase(), getActivity()));
            ivMoonPhasesHome.setImageResource(WeatherUtils.getMoonPhaseIcon(dataDay.getMoonPhase()));
            tvDewPointHome.setText(WeatherUtils.formatTemperature(result.getDewPoint()));
            tvWindchillHome.setText(WeatherUtils.formatTemperature(result.getApparentTemperature()));
            tvWind.setText(WeatherUtils.getWindDirection(result.getWindBearing(), getActivity()));
            tvWindSpeed.setText(WeatherUtils.formatWindSpeed(getActivity(),result.getWindSpeed()));
            // The pattern keeps at least one integer digit and up to six decimals and drops
            // trailing zeros. For example, 0.0025 gives "0.0025" and 0 gives "0".
            tvPrecipitationHome.setText(WeatherUtils.formatPrecipIntensity(getActivity(),result.getPrecipIntensity(), new DecimalFormat("#0.######")));
            ivPrecipType.setImageResource(WeatherUtils.getWeatherIconRes(result.getIcon(), result.getSummary()));
            tvPressureHome.setText(WeatherUtils.formatPressure(getActivity(),result.getPressure()));

        }
        // The posted task runs after the current message, so it sees the texts set above. The
        // current-details row is shown when the summary, wind direction or wind speed is empty,
        // and hidden when all three have text.
        new Handler().post(() -> {
            if(lnlDetailCurrently != null){
                if (WeatherUtils.isTextEmpty(tvSummary) || WeatherUtils.isTextEmpty(tvWind) || WeatherUtils.isTextEmpty(tvWindSpeed)) {
                    lnlDetailCurrently.setVisibility(View.VISIBLE);
                } else {
                    lnlDetailCurrently.setVisibility(View.GONE);
                }
            }
        });
        updateDetailWeatherVisibility();
    }

    @Override
    public void setSunTimes(String strSunrise, String strSunset) {
        if (tvSunriseHome != null && tvSunsetHome != null){
            tvSunriseHome.setText(strSunrise);
            tvSunsetHome.setText(strSunset);
        }
    }

    @Override
    public void setClock(String time, String amPm) {
        if(tvHour != null && tvHourType!=null){
            tvHour.setText(time);
            tvHourType.setText(amPm);
        }
    }

    @Override
    public void setUvIndex(String strUvIndex) {
        if (tvUVIndexHome != null){
            tvUVIndexHome.setText(strUvIndex);
        }
    }

    @Override
    public void setChanceOfRain(String strChanceOfRain) {
        if (tvChanceOfRainHome != null){
            tvChanceOfRainHome.setText(strChanceOfRain);
        }
    }

    @Override
    public void setTimezone(String timeZone) {
        if (dailyAdapter != null) {
            dailyAdapter.setTimeZone(timeZone);
        }
    }

    @Override
    public void setHourlyData(List<DataHour> model) {
        // Returns without replacing items if the fragment has no activity or the list is not
        // bound.
        if(getActivity() == null || hourlyAdapter == null || rvHourly == null){
            return;
        }
        hourlyAdapter.replaceItems(model);
        // The minimum width is set only on API 24 and up. In 12-hour mode each item takes
        // chartItemWidth dp, so 24 hours at 65 dp give 1560 dp. In 24-hour mode each item takes 50
        // dp, so 24 hours give 1200 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (AppPreferences.getInstance().isFormatTime12h()) {
                rvHourly.setMinimumWidth(hourlyAdapter.getItemCount() * NetworkUtils2.dpToPx(getActivity(), chartItemWidth));
            } else {
                rvHourly.setMinimumWidth(hourlyAdapter.getItemCount() * NetworkUtils2.dpToPx(getActivity(), 50));
            }
        }
    }

    @Override
    public void setDailyData(List<DataDay> data) {
        if(getActivity() == null || dailyAdapter == null || rvDaily == null){
            return;
        }
        dailyAdapter.replaceItems(data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each day gets 56 dp, so 8 days give a minimum width of 448 dp.
            rvDaily.setMinimumWidth(dailyAdapter.getItemCount() * NetworkUtils2.dpToPx(getActivity(), 56));
        }
    }

    @Override
    public void setHourlyTemperatures(List<Integer> temperatures) {
        // An empty list leaves the previous chart untouched. The list itself must not be null,
        // because isEmpty would throw.
        if (lineChart != null && !temperatures.isEmpty()) {
            updateChartMargins();
            lineChart.getDescription().setEnabled(false);
            lineChart.setDragEnabled(false);
            lineChart.setScaleEnabled(false);
            lineChart.setPinchZoom(false);
            lineChart.setTouchEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setDragDecelerationEnabled(false);
            // Axis range and entries are set between the chart settings. The legend and X axis are
            // then turned off, so the chart shows only the filled line.
            updateLineChart(temperatures);
            lineChart.getLegend().setEnabled(false);
            final XAxis xAxis = lineChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setLabelCount(0);
            lineChart.getXAxis().setEnabled(false);
        }
    }

    @Override
    public void setDailyBars(List<BarChartItem> data) {
        if(getActivity() == null || chartDailyAdapter == null || rvChartDaily == null){
            return;
        }
        // Recomputes the minimum width that initData set while the adapter was still empty.
        chartDailyAdapter.replaceItems(data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rvChartDaily.setMinimumWidth(chartDailyAdapter.getItemCount() * NetworkUtils2.dpToPx(getActivity(), 56));
        }
    }

    @Override
    public void setRadarErrorVisibility(int visibility) {
        if (ivFakeRadarMap != null){
            ivFakeRadarMap.setVisibility(visibility);
        }
    }

    @Override
    public void setRadarProgressVisibility(int visibility) {
        if (progressBarLoadRadarMap!=null){
            progressBarLoadRadarMap.setVisibility(visibility);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void loadRadar(String url,
                                  NowTabPresenterImpl.ProgressWebChromeClient progressWebChromeClient,
                                  NowTabPresenterImpl.WeatherWebViewClient weatherWebViewClient) {
        if(!BuildFlags.hideRadar){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The work is posted to run after the current message. isDetached and the null
                // check cover the fragment leaving or its views being cleared in between.
                // JavaScript is enabled for the radar page. The fake map is shown while the page
                // loads.
                new Handler().post(() -> {
                    if(isDetached() || wvRadarMap == null){
                        return;
                    }
                    if (wvRadarMap.getSettings() != null) {
                        wvRadarMap.getSettings().setJavaScriptEnabled(true);
                    }
                    wvRadarMap.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    ivFakeRadarMap.setVisibility(View.VISIBLE);
                    // Reverses the process-wide pauseTimers from hideRadarMap. Without it, the
                    // JavaScript timers of a reloaded page would stay paused.
                    wvRadarMap.resumeTimers();
                    wvRadarMap.loadUrl(url);
                    wvRadarMap.getSettings().setAppCacheEnabled(true);
                    // The presenter supplies both clients, so progress and load events go back to
                    // it.
                    wvRadarMap.setWebChromeClient(progressWebChromeClient);
                    wvRadarMap.setWebViewClient(weatherWebViewClient);
                });
            }
        }
    }

    /**
     * Teardown runs in a fixed order: clear the cache, load about:blank, pause, drop child views,
     * stop timers, and call destroy last, since a destroyed WebView must not be used again.
     * pauseTimers acts on every WebView in the process, not just this one; loadRadar resumes
     * them. Any exception is logged and swallowed, so the caller continues.
     */
    @Override
    public void hideRadarMap() {
        if (wvRadarMap != null) {
            try {
                wvRadarMap.clearCache(true);
                wvRadarMap.loadUrl("about:blank");
                wvRadarMap.onPause();
                wvRadarMap.removeAllViews();
                wvRadarMap.destroyDrawingCache();
                wvRadarMap.pauseTimers();
                wvRadarMap.destroy();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void setLockScreenEnabled(boolean isApplied) {
        if(ivLockScreen == null){
            return;
        }
        // The lock icon reflects the flag: ic_lock_home when it is applied and ic_unlock_home
        // otherwise.
        if (isApplied) {
            ivLockScreen.setImageResource(R.drawable.ic_lock_home);
        } else {
            ivLockScreen.setImageResource(R.drawable.ic_unlock_home);
        }
    }

    @Override
    public void openDailyDetails(Long addressId, DataDay day) {
        if(getActivity() != null) {
            // Opens the hourly view for the chosen day in fragment_container of the host activity.
            FragmentNavigator.showFragment(HourlyByTimeFragment.newInstance(addressId, day), true,
                    getActivity().getSupportFragmentManager(),
                    R.id.fragment_container);
        }
    }

    @Override
    public void setContentVisibility(int visibility) {
        // Changes nothing if any of the six sections is unbound, so the sections never end up with
        // different visibility.
        if (lnlCurrently == null || rllHourly == null || flRadar == null ||
                lnlWeatherDetails == null || rllShare == null || hsvDaily == null){
            return;
        }
        lnlCurrently.setVisibility(visibility);
        rllHourly.setVisibility(visibility);
        // The radar container follows the requested visibility only when the radar is enabled and
        // the API is 21 or higher. Otherwise it is always GONE, matching the conditions under
        // which loadRadar loads the page.
        if(!BuildFlags.hideRadar){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                flRadar.setVisibility(visibility);
            } else {
                flRadar.setVisibility(View.GONE);
            }
        }else{
            flRadar.setVisibility(View.GONE);
        }
        lnlWeatherDetails.setVisibility(visibility);
        rllShare.setVisibility(visibility);
        hsvDaily.setVisibility(visibility);
    }

    @Override
    public void scrollToTop() {
        if(nestedScrollView!=null){
            nestedScrollView.scrollTo(0, 0);
        }
        // The two horizontal lists are reset together, and only when both are bound.
        if (hsvDaily != null && hsvHourly != null) {
            hsvHourly.scrollTo(0, 0);
            hsvDaily.scrollTo(0, 0);
        }
    }

    @Override
    public WebView getWebView() {
        // Returns the bound radar WebView, or null once the views have been cleared.
        return wvRadarMap;
    }

    @Override
    public void setTimezoneOffset(int timeZoneOffset) {
        if(hourlyAdapter!=null){
            hourlyAdapter.setTimeZoneOffset(timeZoneOffset);
        }
    }

    @Override
    public void setWarningIconVisibility(int visibility) {
        ivWarningAutoStartManager.setVisibility(visibility);
    }

    @Override
    public void showRadarLoadFailed() {
        // The radar page timed out; the presenter has already put the fake map in its place.
        if (getActivity() != null) {
            NetworkUtils2.showToast(getActivity(), getString(R.string.network_not_found));
        }
    }

    /**
     * On the first call it builds a styled LineDataSet. On later calls it swaps the values of the
     * existing first data set and notifies the chart, so the styling is kept. invalidate then
     * redraws.
     */
    private void updateLineChart(List<Integer> temperatures) {
        if(getActivity() == null || lineChart == null){
            return;
        }
        final YAxis leftAxis = lineChart.getAxisLeft();
        setAxisRange(temperatures, leftAxis);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);

        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < temperatures.size(); i++) {
            // The X value is the hour index, 0 to n−1, and the Y value is that hour's temperature.
            entries.add(new Entry(i, temperatures.get(i), null));
        }
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(entries);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setDrawCircles(false);
            dataSet.setDrawFilled(true);
            dataSet.setColor(ResourceUtils.getColor(getActivity(), R.color.red_strip));
            dataSet.setLineWidth(2f);
            dataSet.setValueTextSize(14f);
            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setValueFormatter(new RoundedValueFormatter());
            dataSet.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fade_white));
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            LineData data = new LineData(dataSets);
            data.setHighlightEnabled(false);
            lineChart.setData(data);
        }
        lineChart.invalidate();
    }

    private void setAxisRange(List<Integer> values, YAxis leftAxis) {
        // Sorts a copy so the caller's list keeps its hourly order for the entries built
        // afterwards. The axis spans the lowest value minus 5 to the highest value plus 2. For
        // example, [18, 25, 21] gives an axis from 13 to 27.
        List<Integer> data = new ArrayList<>(values);
        Collections.sort(data);
        if (!data.isEmpty()) {
            float max = data.get(data.size() - 1) + 2;
            float min = data.get(0) - 5;
            leftAxis.setAxisMaximum(max);
            leftAxis.setAxisMinimum(min);
        }
    }

    private void updateChartMargins() {
        if(getActivity() == null){
            return;
        }
        // The layout params are changed in place and then set again, so the new margins take
        // effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
        // Pairs with the hourly item widths in setHourlyData: 16 dp side margins in 12-hour mode, 7
        // dp in 24-hour mode. The cast assumes the chart's parent is a LinearLayout and throws
        // ClassCastException otherwise.
        if (AppPreferences.getInstance().isFormatTime12h()) {
            layoutParams.leftMargin = NetworkUtils2.dpToPx(getActivity(), 16);
            layoutParams.rightMargin = NetworkUtils2.dpToPx(getActivity(), 16);
        } else {
            layoutParams.leftMargin = NetworkUtils2.dpToPx(getActivity(), 7);
            layoutParams.rightMargin = NetworkUtils2.dpToPx(getActivity(), 7);
        }
        lineChart.setLayoutParams(layoutParams);
    }

    private void updateDetailWeatherVisibility() {
        if (lnlDetailWeather != null){
            // The section is hidden first. The posted task runs after the current message and
            // shows it if any of the eleven fields below is still empty; if all eleven have text,
            // it stays hidden.
            lnlDetailWeather.setVisibility(View.GONE);
        }
        new Handler().post(() -> {
            if (lnlDetailWeather == null) {
                return;
            }
            if (WeatherUtils.isTextEmpty(tvHumidityHome)
                    || WeatherUtils.isTextEmpty(tvChanceOfRainHome)
                    || WeatherUtils.isTextEmpty(tvMoonPhasesHome)
                    || WeatherUtils.isTextEmpty(tvPrecipitationHome)
                    || WeatherUtils.isTextEmpty(tvWindchillHome)
                    || WeatherUtils.isTextEmpty(tvSunriseHome)
                    || WeatherUtils.isTextEmpty(tvDewPointHome)
                    || WeatherUtils.isTextEmpty(tvCloudCoverHome)
                    || WeatherUtils.isTextEmpty(tvUVIndexHome)
                    || WeatherUtils.isTextEmpty(tvPressureHome)
                    || WeatherUtils.isTextEmpty(tvSunsetHome)) {
                lnlDetailWeather.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_now;
    }

    @OnClick(R.id.ll_detail_currently)
    void onClickWeatherDetailCurrent() {
        if (getPresenter() != null) {
            // The presenter decides what the current-details tap opens.
            getPresenter().onCurrentlyDetailsClicked();
        }
    }

    @OnClick(R.id.tv_detail_weather_detail)
    void onClickWeatherDetail() {
        if (getPresenter() != null) {
            getPresenter().onWeatherDetailsClicked();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if(getPresenter()!=null){
            // Only the adapter position is passed on; the presenter maps it to a day.
            getPresenter().onDaySelected(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay-permission request is passed to the presenter; other request codes are
        // ignored here.
        if(requestCode == LockScreenManager.REQUEST_OVERLAY_PERMISSION){
            if(getPresenter()!=null){
                getPresenter().onOverlayPermissionResult();
            }
        }
    }

}
