/*
 * Runs one junk-clean screen. On open it either shows a result page, when the last clean was less
 * than five minutes ago, or starts a scan through TrashManager and shows its progress and the
 * trash it finds in an expandable list. Scan callbacks share state through fields: onScanTypeStart
 * sets currentScanType, which onProgressUpdate then reads to split a running size total per type.
 * onScanTypeFinish fills the per-group ScanGroupState entries, and onScanFinish rebuilds the list
 * from the handler's data. Callbacks whose quick flag differs from scanDoneFlag are filtered out,
 * and UI work is posted through ThreadPool. Pressing clean starts trashHandler.clean and a chain
 * of delayed animations, ending in a result view with ads and a rate or share panel.
 */
package app.master.boostmaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.master.boostmaster.BoostApplication;
import app.master.boostmaster.adapter.TrashExpandableAdapter;
import app.master.boostmaster.model.ScanGroupState;
import app.master.boostmaster.prefs.CleanPrefs;
import app.master.boostmaster.helper.AdManager;
import app.master.boostmaster.helper.MenuPopupHelper;
import app.master.boostmaster.helper.RatePrompt;
import app.master.boostmaster.view.MainTopLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.master37.secure.clean.power.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.app.libad.config.AdConfig;
import master.app.libcleaner.config.AppConfig;
import master.app.libcleaner.space.TrashApkGroup;
import master.app.libcleaner.space.TrashCacheGroup;
import master.app.libcleaner.space.TrashGroup;
import master.app.libcleaner.space.TrashMemGroup;
import master.app.libcleaner.space.TrashSysGroup;
import master.app.libcleaner.thread.ThreadPool;
import master.app.libcleaner.trash.ITrashCleanListener;
import master.app.libcleaner.trash.ITrashScanListener;
import master.app.libcleaner.trash.TrashHandler;
import master.app.libcleaner.trash.TrashManager;
import master.app.libcleaner.trash.TrashType;
import master.app.libcleaner.trash.TrashesData;
import master.app.libcleaner.utils.Logger;
import master.app.libcleaner.utils.StringUtils;
import master.app.libcleaner.utils.UiUtils;

/**
 * Acts as its own click listener and as the scan and clean listener for the TrashHandler returned
 * by trashManager.scan, so every callback below reports on that one handler.
 */
public class CleanActivity extends AppCompatActivity implements OnClickListener, ITrashCleanListener,
        ITrashScanListener {

    private static final String logTag = CleanActivity.class.getSimpleName();

    /**
     * Four groups in a fixed order: memory, cache, system and apk. Indexes 0 to 3 here match
     * scanGroups, the groupExpanded keys and the checkedItems rows until populateResults filters
     * the list.
     */
    private List<TrashGroup> trashGroups = new ArrayList<>();
    private TrashExpandableAdapter trashAdapter;
    private TrashHandler trashHandler;
    /**
     * Keyed by group index. initData sets every entry to true, and the map is shared with each
     * adapter built here.
     */
    private HashMap<Integer, Boolean> groupExpanded;
    /**
     * Check flags per group and child, shared with the adapter. populateResults replaces each row
     * with one sized to its group's children.
     */
    private boolean[][] checkedItems;

    private Button cleanButton;
    private ImageView adButton;
    private ImageView rightButton;
    private MainTopLayout topLayout;
    private ExpandableListView trashListView;
    private RelativeLayout contentLayout, cleanLayout, mainContainer;

    /**
     * Passed as the last argument to trashManager.scan. No shown line assigns it, so it keeps its
     * default of false.
     */
    private boolean scanFlag;
    /**
     * Callbacks compare their quick argument with this value, so as false only non-quick reports
     * pass. populateResults also uses it to choose between getTrashDeep and getTrashQuick, and
     * false picks getTrashQuick.
     */
    private boolean scanDoneFlag = false;
    private int scrollOffset;
    /**
     * Pixel height added to the scroll estimate once the first visible row is past position 0.
     */
    private int appBarHeight;

    private long startTime;

    /**
     * Written by onScanTypeStart and read by onProgressUpdate to decide which per-type size field
     * a report belongs to.
     */
    private TrashType currentScanType;
    /**
     * Type that progressBase was last captured for. When it differs from currentScanType, a new
     * type has begun reporting.
     */
    private TrashType lastScanType;

    private long progressBase;
    /**
     * The delayed progress runnable reads these fields when it runs, not when it is posted, so it
     * shows the newest description and percent.
     */
    private String lastDescription;
    private int lastPercent;

    private ImageView cleaningBackButton;
    private long totalTrashSize;

    private LottieAnimationView cleanAnimationView;

    /**
     * Millisecond delays for the clean sequence. startCleanAnimations adds all three: 1770 + 3000
     * + 1920 = 6690 ms.
     */
    private int cleanDelay = 1770;
    private int animDuration = 3000;
    private int resultDelay = 1920;

    /**
     * Both offsets are computed in startCleanAnimations at startDelay + 1200 ms from the widths of
     * the two result texts.
     */
    private int trashSizeOffsetX;
    private int boostingOffsetX;

    /**
     * Unit text for the clean count-up. onCleanStart's delayed runnable sets it before the
     * animator that reads it starts.
     */
    private String sizeUnit;

    /**
     * lastReportedSize is the newest running total, written on the UI thread. lastCleanedSize is
     * the last value handed to updateCleanedSize.
     */
    private long lastReportedSize = 0;
    private long lastCleanedSize = 0;

    private static DecimalFormat decimalFormat = new DecimalFormat("###");

    /**
     * True while a header size animation runs. New reports are held back until its end listener
     * checks lastReportedSize again.
     */
    private boolean sizeAnimating = false;

    private CleanPrefs cleanPrefs;
    private RelativeLayout alreadyCleanedLayout, alreadyCleanedRateLayout;
    private View alreadyCleanedShareLayout;
    private FrameLayout adContainer;
    private TextView trashSizeText, boostingText;
    /**
     * Makes sure the interstitial key extra is added to at most one OptimizeActivity intent per
     * activity instance.
     */
    private boolean interstitialShown = false;
    /**
     * Set to true both when the result page is shown and when the clean button is pressed.
     */
    private boolean cleanedFlag;
    private View headerView;

    private LayoutInflater inflater;
    /**
     * Gets four entries for each progress report that changes the size, in group order: memory,
     * app trash, system types summed, apk.
     */
    private ArrayList<Long> sizeHistory;
    /**
     * One scan state per group, holding a scanned flag and a size, at the same index as
     * trashGroups.
     */
    private ArrayList<ScanGroupState> scanGroups;
    private TrashManager trashManager;
    private long appMemSize;

    /**
     * Per-type shares of the running scan total, each computed as size minus progressBase in
     * onProgressUpdate.
     */
    private long apkFileSize;
    private long emptyFolderSize;
    private long logFileSize;
    private long tempFileSize;
    private long thumbnailSize;
    private long appTrashFileSize;
    /**
     * Sum of the finished sizes of the temp, log, empty folder and thumbnail types, all of which
     * feed group 2.
     */
    private long accumulatedCacheSize;

    /**
     * Sets up the page and, when the launch intent carries the "from" extra with the value
     * "notification", removes the clean notification.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean);

        // setStatusBarColor exists only from Lollipop on, so older versions keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.clean_page_top_bg_color));
        }
        mainContainer = (RelativeLayout) findViewById(R.id.main_container);

        cleanPrefs = CleanPrefs.getInstance();

        // Must run before initViews, which uses trashManager, trashGroups, scanGroups,
        // groupExpanded, sizeHistory and checkedItems to start the scan and build the adapter.
        initData();

        initViews();

        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("notification")) {
            cancelCleanNotification();
        }
    }

    /**
     * Cancels the notification posted under id 10086 through the system NotificationManager.
     */
    private void cancelCleanNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10086);
    }

    /**
     * Builds either the already-cleaned result page or the scan list, depending on how long ago
     * the last clean was. For the scan list it also starts the scan.
     */
    private void initViews() {
        // Clears the container so the layouts inflated below are its only children.
        mainContainer.removeAllViews();

        inflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent so it can be added to the list as a header later.
        headerView = inflater.inflate(R.layout.header_layout, null, false);
        // With attachToRoot true, inflate returns the root, so contentLayout is briefly
        // mainContainer itself. The lookups below therefore search the whole container.
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.main_layout, mainContainer, true);

        trashListView = (ExpandableListView) contentLayout.findViewById(R.id.expandablaListView);
        topLayout = (MainTopLayout) contentLayout.findViewById(R.id.header_view);
        rightButton = (ImageView) contentLayout.findViewById(R.id.main_title_right_button);
        cleanButton = (Button) contentLayout.findViewById(R.id.main_clean_button);

        // Only now does contentLayout point at the main_content view. adButton and the title views
        // are then looked up inside that subtree.
        contentLayout = (RelativeLayout) contentLayout.findViewById(R.id.main_content);
        adButton = (ImageView) contentLayout.findViewById(R.id.main_title_ad_button);

        TextView mainTitleText = (TextView) contentLayout.findViewById(R.id.main_title_text);
        mainTitleText.setText(R.string.junk_clean);

        ImageView mainBackButton = (ImageView) contentLayout.findViewById(R.id.main_title_left_button);

        mainBackButton.setOnClickListener(this);
        adButton.setOnClickListener(this);

        // Stays disabled until populateResults enables it after the scan ends.
        cleanButton.setEnabled(false);
        cleanButton.setTextColor(getResources().getColor(R.color.colorWhite));
        cleanButton.setOnClickListener(this);

        appBarHeight = getResources().getDimensionPixelOffset(R.dimen.app_bar_height);

        rightButton.setOnClickListener(this);

        // Detaches main_content from its inflated parent and adds it directly to mainContainer,
        // since a view can have only one parent.
        if (contentLayout.getParent() != null) {
            ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
        }
        mainContainer.addView(contentLayout);

        long lastCleanTime = cleanPrefs.getLastCleanTime();
        long currentTime = System.currentTimeMillis();
        // 300000 ms is five minutes. A clean within that window shows the result page instead of
        // starting a new scan.
        if (currentTime - lastCleanTime < 300000) {
            //already cleaned
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorTopBack));
            }
            cleanedFlag = true;
            contentLayout.setVisibility(View.GONE);
            // This inflate also returns mainContainer, so alreadyCleanedLayout is the container
            // and its findViewById calls search everything in it.
            alreadyCleanedLayout = (RelativeLayout) inflater.inflate(R.layout.junk_already_cleaned_layout, mainContainer, true);
            TextView cleanedText = (TextView) alreadyCleanedLayout.findViewById(R.id.cleaned_trash_size);
            cleanedText.setText(cleanPrefs.getCleanedSize());
            // Falls back to a fixed text when no cleaned size has been stored.
            if (TextUtils.isEmpty(cleanPrefs.getCleanedSize())) {
                cleanedText.setText("30.9MB");
            }
            alreadyCleanedRateLayout = (RelativeLayout) alreadyCleanedLayout.findViewById(R.id.already_cleaned_rate_layout);
            alreadyCleanedShareLayout = alreadyCleanedLayout.findViewById(R.id.already_cleaned_share_layout);
            ImageView rateHand = (ImageView) alreadyCleanedLayout.findViewById(R.id.rate_hand);
            FrameLayout cleanedFinishAdContainer = (FrameLayout) alreadyCleanedLayout.findViewById(R.id.cleaned_finish_ad_container);
            cleanedFinishAdContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance(this).loadAd(cleanedFinishAdContainer, 20, getResources().getInteger(R.integer.AD_CLEAN_RESULT));
            FrameLayout cleanedFinishAdContainerUpper = (FrameLayout) alreadyCleanedLayout.findViewById(R.id.cleaned_finish_ad_container_upper);
            // Picks one panel: rate if enabled, else share if enabled, else neither. The upper ad
            // container is hidden in the rate and share cases and left as it is when neither is
            // enabled.
            if (AdManager.getInstance(this).isRateEnabled()) {
                alreadyCleanedRateLayout.setVisibility(View.VISIBLE);
                AdManager.getInstance(this).showRate(alreadyCleanedRateLayout, rateHand);
                alreadyCleanedShareLayout.setVisibility(View.GONE);
                cleanedFinishAdContainerUpper.setVisibility(View.GONE);
            } else if (AdManager.getInstance(this).isShareEnabled()) {
                alreadyCleanedShareLayout.setVisibility(View.VISIBLE);
                alreadyCleanedRateLayout.setVisibility(View.GONE);
                rateHand.setVisibility(View.GONE);
                cleanedFinishAdContainerUpper.setVisibility(View.GONE);
            } else if (!AdManager.getInstance(this).isShareEnabled() && !AdManager.getInstance(this).isRateEnabled()) {
                alreadyCleanedRateLayout.setVisibility(View.GONE);
                rateHand.setVisibility(View.GONE);
                alreadyCleanedShareLayout.setVisibility(View.GONE);
            }
            // Checks the rate conditions 1000 ms after the page opens.
            ThreadPool.postOnUiDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Prompts only while this screen is open, on exactly the fifth total
                            // clean, when the rate switch is 1, nothing is rated yet and no rate
                            // time is stored.
                            if (!isFinishing() && CleanPrefs.getInstance().getTotalCleanCount() == 5 && AdConfig.getInstance(getApplicationContext()).getRateSwitch() == 1 && !AdConfig.getInstance(getApplicationContext()).isRated() && CleanPrefs.getInstance().getRateTime() == 0) {
                                RatePrompt.getInstance(CleanActivity.this).show();
                            }
                        }
                    }
                    , 1000);
            ImageView cleanedSettingButton = (ImageView) alreadyCleanedLayout.findViewById(R.id.already_cleaned_system_setting);
            ImageView cleanedAdButton = (ImageView) alreadyCleanedLayout.findViewById(R.id.already_cleaned_ad_icon);
            cleanedSettingButton.setOnClickListener(this);
            cleanedAdButton.setOnClickListener(this);
            ImageView cleanedBackButton = (ImageView) alreadyCleanedLayout.findViewById(R.id.already_cleaned_back);
            cleanedBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            //not cleaned
            cleanedFlag = false;
            // Starts the scan with this activity as listener. The returned handler is used later
            // by populateResults and by the clean button.
            trashHandler = trashManager.scan(this, false, scanFlag);
            // First adapter, with all four groups and the last argument false, shown while the
            // scan runs.
            trashAdapter = new TrashExpandableAdapter(CleanActivity.this, trashGroups, scanGroups, groupExpanded, false, sizeHistory, checkedItems);
            trashListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The header is added before setAdapter, because on older platform versions ListView
            // rejects addHeaderView once an adapter is set.
            trashListView.addHeaderView(headerView, null, false);
            trashListView.setAdapter(trashAdapter);
            trashListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Passes the estimated pixel scroll and the header height to topLayout on
                    // every scroll event.
                    scrollOffset = getScrollPosition(view);
                    topLayout.onListScroll(scrollOffset, headerView.getHeight());
                }
            });
            trashListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                            long id) {
                    // Toggles the group without animation. Returning true consumes the click so
                    // the list's own toggle does not run as well.
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition, false);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Estimates the scroll in pixels, assuming every row is as tall as the first visible child.
     * For example, position 2 with top -30 and height 100 gives appBarHeight + 30 + 200. With no
     * children it returns 0.
     */
    public int getScrollPosition(AbsListView listView) {
        View view = listView.getChildAt(0);
        if (view == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int scrollY = -view.getTop();
        int headerOffset = firstVisiblePosition >= 1 ? appBarHeight : 0;
        return headerOffset + scrollY + (view.getHeight() * firstVisiblePosition);
    }

    /**
     * Creates the group list, the per-group states and the expansion map that initViews and the
     * scan callbacks rely on.
     */
    private void initData() {
        scanGroups = new ArrayList<>();
        groupExpanded = new HashMap<>();
        trashManager = TrashManager.getInstance(BoostApplication.getInstance());
        trashGroups.clear();
        trashGroups.add(new TrashMemGroup());
        trashGroups.add(new TrashCacheGroup());
        trashGroups.add(new TrashSysGroup());
        trashGroups.add(new TrashApkGroup());
        sizeHistory = new ArrayList<Long>();
        // Each group gets 1000 child check slots until its items are known.
        checkedItems = new boolean[trashGroups.size()][1000];
        for (int i = 0; i < trashGroups.size(); ++i) {
            ScanGroupState groupState = new ScanGroupState();
            scanGroups.add(groupState);
            // Every group starts marked as expanded.
            groupExpanded.put(i, true);
        }

    }

    /**
     * Several ids share one action, because the scan page, the cleaning layout and the result page
     * each have their own back, menu and popup buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cleaning_back:
            case R.id.already_cleaned_back:
            case R.id.main_title_left_button:
                onBackPressed();
                break;

            case R.id.cleaned_finish_setting:
            case R.id.already_cleaned_system_setting:
            case R.id.main_title_right_button:
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                break;

            case R.id.cleaned_finish_ad_icon:
            case R.id.already_cleaned_ad_icon:
            case R.id.main_title_ad_button:
                // Keeps the current status bar color, or colorTopBack before Lollipop, and passes
                // it to the popup.
                int defaultBackColor = getResources().getColor(R.color.colorTopBack);
                int defaultStatusBackColor =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? this.getWindow().getStatusBarColor() : defaultBackColor;
                // Recolors the status bar 500 ms after the popup is requested.
                ThreadPool.postOnUiDelayed(
                        new Runnable() {
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Window window = getWindow();
                                    window.setStatusBarColor(getResources().getColor(R.color.pop_view_bg_start_color));
                                }
                            }
                        }, 500);
                // The vertical offset is minus the button's y plus its measured height, which
                // moves the popup up by the distance to the button's bottom edge.
                MenuPopupHelper.getInstance(this).show(this, adButton, 0, (int) -(adButton.getY() + adButton.getMeasuredHeight()),
                        defaultStatusBackColor);
                break;

            case R.id.main_clean_button:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(getResources().getColor(R.color.color_splash_bg_start_color));
                }
                cleanedFlag = true;
                // Both counters go up before cleaning. getTotalCleanCount is what the rate checks
                // compare with 5.
                int cleanCount = CleanPrefs.getInstance().getCleanCount() + 1;
                CleanPrefs.getInstance().setCleanCount(cleanCount);
                int totalCleanCount = CleanPrefs.getInstance().getTotalCleanCount() + 1;
                CleanPrefs.getInstance().setTotalCleanCount(totalCleanCount);
                contentLayout.setVisibility(View.GONE);
                // Again returns mainContainer because of attachToRoot. The activity-wide
                // findViewById calls below find views in the newly added clean layout.
                cleanLayout = (RelativeLayout) inflater.inflate(R.layout.clean_layout, mainContainer, true);
                cleanLayout.setVisibility(View.VISIBLE);
                adContainer = (FrameLayout) cleanLayout.findViewById(R.id.ad_container);
                trashSizeText = (TextView) findViewById(R.id.trash_size);
                boostingText = (TextView) findViewById(R.id.boosting);
                cleaningBackButton = (ImageView) findViewById(R.id.cleaning_back);
                cleaningBackButton.setOnClickListener(this);
                ImageView cleaningMenuButton = (ImageView) findViewById(R.id.cleaned_finish_setting);
                cleaningMenuButton.setOnClickListener(this);
                ImageView cleaningAdButton = (ImageView) findViewById(R.id.cleaned_finish_ad_icon);
                cleaningAdButton.setOnClickListener(this);
                // Reads the selected size before clean starts, so the stored and animated value is
                // the amount about to be removed.
                totalTrashSize = trashHandler.getTrashesData().getSelectedTrashSize(false);
                String trashSize = StringUtils.formatBytes(totalTrashSize);
                cleanPrefs.setCleanedSize(trashSize);
                // onCleanStart is called on this listener and reads cleanLayout, which must
                // therefore be set before this line.
                trashHandler.clean(false, this);
                long cleanTime = System.currentTimeMillis();
                // Recording the time makes a reopen within five minutes show the result page, and
                // makes back open OptimizeActivity.
                cleanPrefs.setLastCleanTime(cleanTime);
                cleanPrefs.setLastJunkCleanTime(cleanTime);
                sendBroadcast(new Intent("master.app.boostmaster.clean"));
                break;

        }
    }

    public void onScanStart() {
    }

    public void onScanStart(boolean quick) {
    }

    /**
     * Called with the running scan size, a description and a percent. It updates the per-type
     * sizes, the progress header and the animated size.
     */
    public void onProgressUpdate(boolean quick, final String description, final int percent, final long size) {
        // Sizes arrive as a running total for the whole scan. progressBase holds that total as it
        // stood before the current type's first report, so each type's share is size minus
        // progressBase. For example, a base of 40 MB and a report of 55 MB gives 15 MB for the
        // current type.
        if (lastReportedSize != size) {
            // Checked only when the size changed. The base moves to the previous total when the
            // first changed report of a new type arrives.
            if (lastScanType != currentScanType) {
                progressBase = lastReportedSize;
                lastScanType = currentScanType;
            }
            switch (currentScanType) {
                case APP_MEM:
                    appMemSize = size - progressBase;
                    break;

                case APP_TRASH_FILE:
                    appTrashFileSize = size - progressBase;
                    break;

                case APP_CACHE:
                    break;

                case APP_TRASH_REGULAR_FILE:
                    break;

                case LARGE_FILE:
                    break;

                case IMAGE_FILE:
                    break;

                case TEMP_FILE:
                    tempFileSize = size - progressBase;
                    break;

                case VIDEO_FILE:
                    break;

                case LOG_FILE:
                    logFileSize = size - progressBase;
                    break;

                case EMPTY_FOLDER:
                    emptyFolderSize = size - progressBase;
                    break;

                case THUMBNAIL:
                    thumbnailSize = size - progressBase;
                    break;

                case APK_FILE:
                    apkFileSize = size - progressBase;
                    break;
            }
            // Four entries are appended for each changed report, whatever the type, so sizeHistory
            // grows by four each time.
            sizeHistory.add(appMemSize);
            sizeHistory.add(appTrashFileSize);
            sizeHistory.add(thumbnailSize + tempFileSize + logFileSize + emptyFolderSize);
            sizeHistory.add(apkFileSize);
        }
        // Reports whose quick flag does not match scanDoneFlag update the size fields above but
        // not the UI.
        if (scanDoneFlag == quick) {
            lastDescription = description;
            lastPercent = percent;
            // Posted 500 ms later. percent and size come from this call, while the description and
            // sweep come from the newest fields.
            ThreadPool.postOnUiDelayed(
                    new Runnable() {
                        public void run() {
                            // Maps percent to a 0 to 1 sweep. For example, 50 gives 0.5.
                            float sweep = (float) (lastPercent * 0.01);
                            String fraction = "Scanning" + "  " + percent + "%";
                            Log.d(logTag, "DESC:" + description + "size:" + size);
                            topLayout.setProgress(sweep, lastDescription, fraction);
                            // At 100 the header shows the formatted total, and the progress alpha
                            // fades from 255 to 0 over 1000 ms.
                            if (percent == 100) {
                                topLayout.setProgress(sweep, StringUtils.formatBytes(size), fraction);
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                                valueAnimator.setDuration(1000);
                                valueAnimator.addUpdateListener(
                                        new ValueAnimator.AnimatorUpdateListener() {
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                topLayout.setProgressAlpha((int) animation.getAnimatedValue());
                                            }
                                        });
                                valueAnimator.start();
                            }
                        }
                    }, 500);

            // lastReportedSize is written on the UI thread. The shown size only ever grows,
            // because smaller reports are ignored, and a report that comes while the size
            // animates waits for the animation's end.
            ThreadPool.runOnUi(new Runnable() {
                public void run() {
                    lastReportedSize = size;
                    if (lastCleanedSize < size && !sizeAnimating) {
                        updateCleanedSize(size);
                    }
                }
            });
        }
    }

    /**
     * Animates the header size only on the first call or while both old and new values are in MB.
     * GB, KB and B values, and MB values reached from another unit, are set directly without
     * animation. lastCleanedSize is updated on every path.
     */
    private void updateCleanedSize(long finalSize) {
        if (lastCleanedSize == 0 ||
                (getSizeUnit(lastCleanedSize).equals(getSizeUnit(finalSize)) &&
                        "MB".equals(getSizeUnit(finalSize)))) {
            sizeAnimating = true;
            final String sizeUnit = getSizeUnit(finalSize);
            int startValue;
            if (lastCleanedSize == 0) {
                startValue = 0;
            } else {
                // Drops the two-letter unit from the formatted text and truncates to an int. A
                // text such as 12.5MB would start the animation at 12.
                startValue = (int) Float.parseFloat(StringUtils.formatBytes(lastCleanedSize).substring(0, StringUtils.formatBytes(lastCleanedSize).length() - 2));
            }
            int endValue = (int) Float.parseFloat(StringUtils.formatBytes(finalSize).substring(0, StringUtils.formatBytes(finalSize).length() - 2));
            final ValueAnimator sizeAnimator = ValueAnimator.ofInt(startValue, endValue);
            sizeAnimator.setDuration(2000);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame shows an integer value, passed through ensureDecimal so that
                    // single digits get a decimal part.
                    String size = String.valueOf(sizeAnimator.getAnimatedValue());
                    size = ensureDecimal(size);
                    topLayout.setTrashSize(size, sizeUnit);
                }
            });
            sizeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    sizeAnimating = false;
                    // Catches reports that were ignored while this animation ran by animating on
                    // to the newest total.
                    if (lastReportedSize > lastCleanedSize) {
                        updateCleanedSize(lastReportedSize);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            sizeAnimator.start();
        } else if ("GB".equals(getSizeUnit(finalSize))) {
            String sizeUnit = getSizeUnit(finalSize);
            String size = StringUtils.formatBytes(finalSize).substring(0, StringUtils.formatBytes(finalSize).length() - 2);
            size = ensureDecimal(size);
            topLayout.setTrashSize(size, sizeUnit);
        } else if ("KB".equals(getSizeUnit(finalSize)) || "MB".equals(getSizeUnit(finalSize))) {
            String sizeUnit = getSizeUnit(finalSize);
            String size = StringUtils.formatBytes(finalSize).substring(0, StringUtils.formatBytes(finalSize).length() - 2);
            size = ensureDecimal(size);
            topLayout.setTrashSize(size, sizeUnit);
        } else if ("B".equals(getSizeUnit(finalSize))) {
            String sizeUnit = getSizeUnit(finalSize);
            // For bytes only the single letter B is removed from the formatted text.
            String size = StringUtils.formatBytes(finalSize).substring(0, StringUtils.formatBytes(finalSize).length() - 1);
            size = ensureDecimal(size);
            topLayout.setTrashSize(size, sizeUnit);
        }
        lastCleanedSize = finalSize;
    }

    @NonNull
    private String getSizeUnit(long finalSize) {
        String sizeUnit;
        String formattedBytes = StringUtils.formatBytes(finalSize);
        if (formattedBytes.endsWith("GB")) {
            sizeUnit = "GB";
        } else if (formattedBytes.endsWith("MB")) {
            sizeUnit = "MB";
        } else if (formattedBytes.endsWith("KB")) {
            sizeUnit = "KB";
        } else {
            sizeUnit = "B";
        }
        return sizeUnit;
    }

    /**
     * Adds ".0" only to a one-character value, so "7" becomes "7.0" while "12" and "3.5" stay as
     * they are.
     */
    private String ensureDecimal(String size) {
        if (size.length() == 1) {
            size = Integer.parseInt(size) + ".0";
        }
        return size;
    }

    /**
     * Marks a group as scanned and sets its size when a type finishes. Types that map to no group
     * change nothing here, but still trigger the adapter rebuild below.
     */
    public void onScanTypeFinish(boolean quick, TrashType trashType, long size) {
        if (scanDoneFlag == quick) {
            switch (trashType) {
                case APP_MEM:
                    scanGroups.get(0).setScanned(true);
                    scanGroups.get(0).setSize(size);
                    break;

                case APP_TRASH_FILE:
                    scanGroups.get(1).setScanned(true);
                    scanGroups.get(1).setSize(size);
                    break;

                case APP_CACHE:
                    break;

                case APP_TRASH_REGULAR_FILE:
                    break;

                case LARGE_FILE:
                    break;

                case IMAGE_FILE:
                    break;

                // These four types share group 2, so their sizes are added up. For example, 3 MB
                // of temp files and then 2 MB of logs show 5 MB.
                case TEMP_FILE:
                case LOG_FILE:
                case EMPTY_FOLDER:
                case THUMBNAIL:
                    accumulatedCacheSize += size;
                    scanGroups.get(2).setScanned(true);
                    scanGroups.get(2).setSize(accumulatedCacheSize);
                    break;

                case VIDEO_FILE:
                    break;

                case APK_FILE:
                    scanGroups.get(3).setScanned(true);
                    scanGroups.get(3).setSize(size);
                    break;
            }


            // A new list holding the same ScanGroupState objects backs a fresh adapter, which is
            // set on the list 1500 ms later on the UI thread.
            ArrayList<ScanGroupState> scanGroupsCopy = new ArrayList<>(scanGroups);
            trashAdapter = new TrashExpandableAdapter(CleanActivity.this, trashGroups, scanGroupsCopy, groupExpanded, false, sizeHistory, checkedItems);
            ThreadPool.postOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    trashListView.setAdapter(trashAdapter);
                    trashAdapter.notifyDataSetChanged();
                }
            }, 1500);
        }
    }


    public void onScanFinish() {

    }

    /**
     * Hands every finished scan to populateResults, which filters by the quick flag itself.
     */
    public void onScanFinish(boolean quick) {
        populateResults(quick);
    }

    public void onScanStop(boolean quick) {
    }

    /**
     * Fills the groups from the handler's data, drops groups that should not be shown, rebuilds
     * checkedItems and the adapter, then expands and shifts the list.
     */
    private void populateResults(boolean quick) {

        // Enables the clean button for any finished scan, before the quick flag check.
        ThreadPool.runOnUi(new Runnable() {
            public void run() {
                cleanButton.setEnabled(true);
            }
        });
        if (scanDoneFlag == quick) {
            TrashesData trashData = trashHandler.getTrashesData();
            // Runs before the groups are filled from the same TrashesData object.
            trashData.loadCheckDefault(scanDoneFlag);
            // Logs the scanned and selected sizes per type only in debug builds.
            if (AppConfig.DEBUG) {
                long checkedSize = trashHandler.getTrashesData().getSelectedTrashSize(scanDoneFlag);
                long totalScannedSize = trashHandler.getTrashesData().getSize(scanDoneFlag);
                Logger.d(logTag, "totalScannedSize:" + StringUtils.formatBytes(totalScannedSize));
                Logger.d(logTag, "Scanned Size: " + totalScannedSize);
                Logger.d(logTag, "Selected Size: " + checkedSize);
                Logger.d(logTag, "Log File: " + trashData.getTrashSizeByType(TrashType.LOG_FILE, scanDoneFlag));
                Logger.d(logTag, "Apk File: " + trashData.getTrashSizeByType(TrashType.APK_FILE, scanDoneFlag));
                Logger.d(logTag, "App Trash File: " + trashData.getTrashSizeByType(TrashType.APP_TRASH_FILE, scanDoneFlag));
                Logger.d(logTag, "App Cache File: " + trashData.getTrashSizeByType(TrashType.APP_CACHE, scanDoneFlag));
                Logger.d(logTag, "Mem: " + trashData.getTrashSizeByType(TrashType.APP_MEM, quick));
                Logger.d(logTag, "Regular File: " + trashData.getTrashSizeByType(TrashType.APP_TRASH_REGULAR_FILE, scanDoneFlag));
                Logger.d(logTag, "Large File: " + trashData.getTrashSizeByType(TrashType.LARGE_FILE, scanDoneFlag));
                Logger.d(logTag, "Image File: " + trashData.getTrashSizeByType(TrashType.IMAGE_FILE, scanDoneFlag));
                Logger.d(logTag, "Temp File: " + trashData.getTrashSizeByType(TrashType.TEMP_FILE, scanDoneFlag));
                Logger.d(logTag, "Video File: " + trashData.getTrashSizeByType(TrashType.VIDEO_FILE, scanDoneFlag));
                Logger.d(logTag, "Empty Folder File: " + trashData.getTrashSizeByType(TrashType.EMPTY_FOLDER, scanDoneFlag));
                Logger.d(logTag, "Thumb File: " + trashData.getTrashSizeByType(TrashType.THUMBNAIL, scanDoneFlag));
                Logger.d(logTag, "Uninstall App File: " + trashData.getTrashSizeByType(TrashType.UNINSTALLED_APP, scanDoneFlag));
                long usedTime = System.currentTimeMillis() - startTime;
                Logger.d(logTag, "Use Time: " + usedTime);
            }

            // Collects the indexes of groups that have nothing to display after being filled.
            List<Integer> removeGroups = new ArrayList<Integer>();
            for (int i = 0; i < trashGroups.size(); i++) {
                TrashGroup group = trashGroups.get(i);
                group.fillTrashes(scanDoneFlag ? trashData.getTrashDeep() : trashData.getTrashQuick());
                if (!group.shouldBeDisplayed()) {
                    removeGroups.add(i);
                }
            }
            if (!removeGroups.isEmpty()) {
                List<TrashGroup> currentTrashGroups = new ArrayList<TrashGroup>(trashGroups);
                // Removes from the highest index down so that the lower indexes stay valid. The
                // int cast selects remove by index, not by object. For example, removing [1, 3]
                // from four groups leaves groups 0 and 2.
                for (int i = removeGroups.size() - 1; i >= 0; i--) {
                    currentTrashGroups.remove((int) removeGroups.get(i));
                }
                trashAdapter = new TrashExpandableAdapter(CleanActivity.this, currentTrashGroups, scanGroups, groupExpanded, true, sizeHistory, checkedItems);
                // checkedItems rows follow the filtered list, so row i matches adapter group i,
                // not the initData order. Each row is sized to its group's children.
                for (int i = 0; i < currentTrashGroups.size(); ++i) {
                    checkedItems[i] = new boolean[currentTrashGroups.get(i).getChildItems().size()];
                    for (int j = 0; j < currentTrashGroups.get(i).getChildItems().size(); ++j) {
                        checkedItems[i][j] = currentTrashGroups.get(i).getChildItems().get(j).isChecked();
                    }
                }
            } else {
                trashAdapter = new TrashExpandableAdapter(CleanActivity.this, trashGroups, scanGroups, groupExpanded, true, sizeHistory, checkedItems);
                for (int i = 0; i < trashGroups.size(); ++i) {
                    // With no group removed, row i still matches group i of trashGroups.
                    checkedItems[i] = new boolean[trashGroups.get(i).getChildItems().size()];
                    for (int j = 0; j < trashGroups.get(i).getChildItems().size(); ++j) {
                        checkedItems[i][j] = trashGroups.get(i).getChildItems().get(j).isChecked();
                    }
                }
            }

            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    trashListView.setAdapter(trashAdapter);
                    trashAdapter.notifyDataSetChanged();
                }
            });

            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Moves the list 20 dp up after a horizontal step to 0. animateTranslation
                    // runs the two steps one after the other.
                    animateTranslation(trashListView, 0,
                            UiUtils.dipToPx(-20),
                            1000);
                    // Shows the selected size from the non-quick data with the trash found label,
                    // at full progress.
                    long selectedTrashSize
                            = trashHandler.getTrashesData().getSelectedTrashSize(false);
                    topLayout.setProgress(1.0f, StringUtils.formatBytes(
                            selectedTrashSize), getResources().getString(R.string.trash_found));
                }
            });
            // Expands every group of the new adapter 1500 ms after it is set.
            ThreadPool.postOnUiDelayed(new Runnable() {
                public void run() {
                    for (int i = 0; i < trashAdapter.getGroupCount(); i++) {
                        trashListView.expandGroup(i);
                    }
                }
            }, 1500);

            ThreadPool.runOnUi(new Runnable() {
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) trashListView.getLayoutParams();
                    // Takes 30 dp from the current bottom margin, so each call lowers the margin
                    // by another 30 dp.
                    params.bottomMargin -= UiUtils.dipToPx(30);
                    trashListView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Plays the X animation and then the Y animation, so the whole move takes twice the duration.
     */
    private void animateTranslation(final View v, float translationX,
                                    float translationY, final long duration) {
        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(v, "translationX", translationX);
        moveXAnimator.setDuration(duration);
        ObjectAnimator moveYAnimator = ObjectAnimator.ofFloat(v, "translationY", translationY);
        moveYAnimator.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(moveXAnimator).before(moveYAnimator);
        animatorSet.start();
    }

    public void onCleanFinish(long cleanSize) {
    }

    /**
     * Must come before the type's progress reports, since onProgressUpdate uses this field to
     * place each size.
     */
    public void onScanTypeStart(TrashType trashType) {
        currentScanType = trashType;
    }

    /**
     * Starts the clean animation and, after cleanDelay, a count-up of the cleaned size. It then
     * schedules the rest of the sequence.
     */
    public void onCleanStart() {
        cleanAnimationView = (LottieAnimationView) cleanLayout.findViewById(R.id.clean_animation);
        cleanAnimationView.playAnimation();
        cleanAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // After 1770 ms it counts from 0 to the cleaned size over animDuration + 800 = 3800 ms.
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                String cleanedSize = StringUtils.formatBytes(totalTrashSize);
                cleanPrefs.setCleanedSize(cleanedSize);
                String sizeValue;
                // Splits the formatted size into a value and a unit with the same suffix rules as
                // getSizeUnit, storing the unit in the field the update listener reads.
                if (cleanedSize.endsWith("GB")) {
                    sizeUnit = "GB";
                    sizeValue = cleanedSize.substring(0, cleanedSize.length() - 2);
                } else if (cleanedSize.endsWith("MB")) {
                    sizeUnit = "MB";
                    sizeValue = cleanedSize.substring(0, cleanedSize.length() - 2);
                } else if (cleanedSize.endsWith("KB")) {
                    sizeUnit = "KB";
                    sizeValue = cleanedSize.substring(0, cleanedSize.length() - 2);
                } else {
                    sizeUnit = "B";
                    sizeValue = cleanedSize.substring(0, cleanedSize.length() - 1);
                }
                float finalValue = Float.parseFloat(sizeValue);
                final ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0, finalValue);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // "###.00" prints no integer digit for zero, so values that round below 1 get
                        // a leading 0. For example, 0.5 formats as ".50" and is shown as "0.50".
                        DecimalFormat decimal = new DecimalFormat("###.00");
                        String size = decimal.format(sizeAnimator.getAnimatedValue());
                        if (size.startsWith(".")) {
                            size = "0" + size;
                        }
                        trashSizeText.setText(size + " " + sizeUnit);
                    }
                });
                sizeAnimator.setDuration(animDuration + 800);
                sizeAnimator.start();
            }
        }, cleanDelay);

        startCleanAnimations();
    }

    /**
     * Schedules the result sequence from startDelay = 6690 ms: fade out at 7690, width offsets at
     * 7890, new text and fade in at 8190, slide up at 8990, and the result view at 10590 ms.
     */
    private void startCleanAnimations() {

        int startDelay = cleanDelay + animDuration + resultDelay;
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                fadeView(trashSizeText, 1.0f, 0.0f, 500);
                fadeView(boostingText, 1.0f, 0.0f, 500);
            }
        }, startDelay + 1000);
        // Runs after the 500 ms fade-out that started at startDelay + 1000 has ended, so the texts
        // change while they are invisible.
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds " Trash" after the counted size, such as "12.50 MB Trash".
                trashSizeText.setText(trashSizeText.getText() + " Trash");
                boostingText.setTextSize(20);
                boostingText.setText(getResources().getString(R.string.cleaned));
                trashSizeText.setTextSize(20);
                fadeView(trashSizeText, 0.0f, 1.0f, 500);
                fadeView(boostingText, 0.0f, 1.0f, 500);
            }
        }, startDelay + 1500);
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                // Works out where the two texts would sit side by side, centered with a 10 dp gap,
                // before the text change at +1500. On a 1080 px screen at 3x density, with widths
                // 300 and 200, left is (1080 - 300 - 30 - 200) / 2 = 275. trashSizeOffsetX is then
                // 275 - 390 - 90 = -205, and boostingOffsetX is 575 - 440 = 135.
                int left = (UiUtils.getScreenWidthPixels() - trashSizeText.getWidth() - UiUtils.dipToPx(10) - boostingText.getWidth()) / 2;
                trashSizeOffsetX = left - (UiUtils.getScreenWidthPixels() / 2 - trashSizeText.getWidth() / 2) - UiUtils.dipToPx(30);

                int trashSizeRight = left + trashSizeText.getWidth();
                boostingOffsetX = trashSizeRight - (UiUtils.getScreenWidthPixels() / 2 - boostingText.getWidth() / 2);
            }
        }, startDelay + 1200);
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                // Each view returns to translationX 0, then 800 ms later slides up by its own
                // distance and fades out.
                slideView(cleanAnimationView, 0, UiUtils.dipToPx(-200), 800);
                slideView(trashSizeText, 0, UiUtils.dipToPx(-234), 800);
                slideView(boostingText, 0, UiUtils.dipToPx(-240), 800);
            }
        }, startDelay + 2300);

        ThreadPool.postOnUiDelayed(
                new Runnable() {
                    public void run() {
                        // Same rate check as the result page, but scheduled 13000 ms after clean
                        // start instead of relative to startDelay.
                        if (!isFinishing() && CleanPrefs.getInstance().getTotalCleanCount() == 5 && AdConfig.getInstance(getApplicationContext()).getRateSwitch() == 1 && !AdConfig.getInstance(getApplicationContext()).isRated() && CleanPrefs.getInstance().getRateTime() == 0) {
                            RatePrompt.getInstance(CleanActivity.this).show();
                        }
                    }
                }, 13000);

        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                onAdResult(getResources().getInteger(R.integer.AD_CLEAN_RESULT_INTERSTITIAL));
            }

        }, startDelay + 3900);

        // At startDelay + 3900 it shows the result view, sets the cleaned size and loads the
        // result ad. It then picks the same rate, share or neither panel as the already-cleaned
        // page.
        ThreadPool.postOnUiDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           View cleanResultView = findViewById(R.id.clean_finished_layout);
                                           cleanResultView.setVisibility(View.VISIBLE);
                                           // cleanLayout is mainContainer, so these lookups find
                                           // views anywhere in the container.
                                           TextView cleanedText = (TextView) cleanLayout.findViewById(R.id.cleaned_trash_size);
                                           cleanedText.setText(cleanPrefs.getCleanedSize());
                                           if (TextUtils.isEmpty(cleanPrefs.getCleanedSize())) {
                                               cleanedText.setText("30.9MB");
                                           }
                                           alreadyCleanedRateLayout = (RelativeLayout) cleanLayout.findViewById(R.id.already_cleaned_rate_layout);
                                           alreadyCleanedShareLayout = cleanLayout.findViewById(R.id.already_cleaned_share_layout);
                                           ImageView rateHand = (ImageView) cleanLayout.findViewById(R.id.rate_hand);
                                           FrameLayout cleanedFinishAdContainer = (FrameLayout) cleanLayout.findViewById(R.id.cleaned_finish_ad_container);
                                           cleanedFinishAdContainer.setVisibility(View.VISIBLE);
                                           AdManager.getInstance(CleanActivity.this).loadAd(cleanedFinishAdContainer, 20, getResources().getInteger(R.integer.AD_CLEAN_RESULT));
                                           FrameLayout cleanedFinishAdContainerUpper = (FrameLayout) cleanLayout.findViewById(R.id.cleaned_finish_ad_container_upper);
                                           if (AdManager.getInstance(CleanActivity.this).isRateEnabled()) {
                                               alreadyCleanedRateLayout.setVisibility(View.VISIBLE);
                                               AdManager.getInstance(CleanActivity.this).showRate(alreadyCleanedRateLayout, rateHand);
                                               alreadyCleanedShareLayout.setVisibility(View.GONE);
                                               cleanedFinishAdContainerUpper.setVisibility(View.GONE);
                                           } else if (AdManager.getInstance(CleanActivity.this).isShareEnabled()) {
                                               alreadyCleanedShareLayout.setVisibility(View.VISIBLE);
                                               alreadyCleanedRateLayout.setVisibility(View.GONE);
                                               rateHand.setVisibility(View.GONE);
                                               cleanedFinishAdContainerUpper.setVisibility(View.GONE);
                                           } else if (!AdManager.getInstance(CleanActivity.this).isShareEnabled() && !AdManager.getInstance(CleanActivity.this).isRateEnabled()) {
                                               alreadyCleanedRateLayout.setVisibility(View.GONE);
                                               rateHand.setVisibility(View.GONE);
                                               alreadyCleanedShareLayout.setVisibility(View.GONE);
                                           }
                                       }
                                   }, startDelay + 3900
        );
    }

    private void onAdResult(int position) {

    }

    /**
     * Sets the start alpha explicitly, so the view jumps to startAlpha before animating.
     */
    private void fadeView(final View v, float startAlpha, float endAlpha, final long duration) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(v, "alpha", startAlpha, endAlpha);
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
    }

    /**
     * Animates X first, then 800 ms later Y and a fade to 0, both over the same duration. With the
     * 800 ms used here, the second step starts as the first ends.
     */
    public void slideView(final View view, float endX, final float endY, final long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", endX);
        animator.setDuration(duration);
        animator.start();
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "translationY", endY);
                slideAnimator.setDuration(duration);
                slideAnimator.start();
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
                alphaAnimator.setDuration(duration);
                alphaAnimator.start();
            }
        }, 800);
    }

    public void onCleaned(int deletedNum, long deletedSize, TrashType type) {
    }

    /**
     * Closes the popup first if it is open. Within five minutes of a clean it opens
     * OptimizeActivity and finishes this one, adding the interstitial key only the first time.
     * Otherwise it uses the default back action.
     */
    @Override
    public void onBackPressed() {
        if (MenuPopupHelper.getInstance(this).isShowing()) {
            MenuPopupHelper.getInstance(this).dismiss();
        } else if (System.currentTimeMillis() - cleanPrefs.getLastCleanTime() < 300000) {
            Intent intent = new Intent(this, OptimizeActivity.class);
            if (!interstitialShown) {
                intent.putExtra("fullscreen_adkey", getResources().getInteger(R.integer.AD_CLEAN_RESULT_INTERSTITIAL));
                interstitialShown = true;
            }
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }
}
