/*
 * Prepares the day, hour and minute option lists for a date-time picker on a background pool,
 * caches them, and turns reminder timestamps into relative Chinese labels. A lazily created shared
 * thread pool runs two tasks: InitTask loads the request URL map and DateListLoader builds the
 * picker lists. Each task sets its ready flag under the class lock, and the one that finishes
 * second calls SplashActivity.jumpToNextPage. The first task to find urlMapLoaded false also
 * forces MemberBenefitsConfig to initialize. The built PushDateSortBean lives in a cache guarded
 * by MyApplication.instance, and getDateSortBean either reads it or schedules a rebuild, while
 * shutdownExecutor releases the pool only after both flags are set.
 */
package com.calvivio.kaidanbaodian.utils;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.bean.MemberBenefitBean;
import com.calvivio.kaidanbaodian.bean.NotifyListBean;
import com.calvivio.kaidanbaodian.bean.PushDateSortBean;
import com.calvivio.kaidanbaodian.ui.activity.SplashActivity;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.UrlRequestIntentFilter;
import com.calvivio.kaidanbaodian.utils.text.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DateTimeListUtils {

    /**
     * Created lazily by getDateSortBean or startInitTask with 2 core threads, up to 4 threads and
     * a queue of 3, so more than seven tasks outstanding at once are rejected by execute with
     * RejectedExecutionException.
     */
    private static ThreadPoolExecutor executor;
    /**
     * InitTask sets this flag and DateListLoader sets dateListReady, each under the
     * DateTimeListUtils class lock; the task that sets the second flag is the one that navigates,
     * and shutdownExecutor waits for both.
     */
    public static boolean urlMapReady = false;
    public static boolean dateListReady = false;
    /**
     * Guards the one-time read of MemberBenefitsConfig.memberBenefits by either task; it is read
     * and written outside the class lock.
     */
    public static boolean urlMapLoaded = false;
    /**
     * Month numbers here are 1-based, unlike Calendar's constants; a month that is neither listed
     * nor February has 30 days.
     */
    private static ArrayList<Integer> longMonths = new ArrayList<>();  //时间选择器的31天月份
    /**
     * Holds the last built picker data; it is read and written only through cacheDateSortBean and
     * stays null until the first DateListLoader finishes.
     */
    private static PushDateSortBean cachedDateSortBean;

    static {
        longMonths.add(1);
        longMonths.add(3);
        longMonths.add(5);
        longMonths.add(7);
        longMonths.add(8);
        longMonths.add(10);
        longMonths.add(12);
    }

    private static int getFebruaryDays(int year){
        Calendar cal = Calendar.getInstance();
        // Setting the first of March and stepping back one day lands on the last day of February,
        // which gives 29 in leap years and 28 otherwise without a leap-year formula.
        cal.set(year, Calendar.MARCH, 1);
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    private static int getDaysInMonth(int year, int month){
        // With 1-based month, 2 goes to the February calculation, the seven listed months give 31,
        // and every other month gives 30; for example 4 gives 30.
        return (month != 2)? (longMonths.contains(month) ? 31 : 30): getFebruaryDays(year);
    }

    public static PushDateSortBean getDateSortBean(boolean inUseData) {
        PushDateSortBean dateSortBean;
        System.gc();
        // When inUseData is set and a cache exists, the cached bean is returned and no background
        // work starts.
        if(inUseData && cachedDateSortBean != null)
            dateSortBean = cacheDateSortBean(true, cachedDateSortBean);
        else {
            System.gc();
            if(executor == null) {
                ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<>(3);
                executor = new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS, arrayBlockingQueue);
            }
            // The hour and minute are cut from the "yyyy-MM-dd HH:mm" text so that today's picker
            // starts at the present minute.
            Date now = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String str = sdf.format(now);
            String timeStr = str.split(" ")[1];
            String[] timeStrArray = timeStr.split(":");
            int startHour = NumberUtils.parseLeadingInt(timeStrArray[0]);
            int startMinute = NumberUtils.parseLeadingInt(timeStrArray[1]);
            DateListLoader dateListLoader = new DateListLoader(now, startHour, startMinute);
            executor.execute(dateListLoader);
            // The loader runs on the pool, so this returns whatever was cached before it finishes:
            // null on the first call, otherwise the previous build.
            dateSortBean = cachedDateSortBean;
        }
        return dateSortBean;
    }

    /**
     *
     * @param dateTime String
     * @param outputIsNeel boolean 是否显示“前天”
     * @return 格式化后的提醒时间
     */
    public static String formatRemindDate(String dateTime, NotifyListBean notifyListBean, boolean outputIsNeel){
        String returnStr = "";
        // "HH" is the hour 0..23, so midnight formats as 00.
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //解析推送时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddkk:mm:ss");
            // Once spaces are removed, the pattern expects the date directly followed by the time;
            // text that fails to parse throws, lands in the catch, and yields the empty string.
            long remindDateTime = sdf.parse(dateTime.replace(" ", "")).getTime();

            // Re-formatting with a fixed pattern puts the year at positions 0..4, the month at
            // 5..7 and the day at 8..10.
            String remindDateTimeStr = output.format(new Date(remindDateTime));
            int remindYear = NumberUtils.parseLeadingInt(remindDateTimeStr.substring(0, 4));
            int remindMonth = NumberUtils.parseLeadingInt(remindDateTimeStr.substring(5, 7));
            int remindDay = NumberUtils.parseLeadingInt(remindDateTimeStr.substring(8, 10));

            //解析当前时间
            Date now = Calendar.getInstance().getTime();
            String nowDateTimeStr = output.format(now);
            int nowYear = NumberUtils.parseLeadingInt(nowDateTimeStr.substring(0, 4));
            int nowMonth = NumberUtils.parseLeadingInt(nowDateTimeStr.substring(5, 7));
            int nowDay = NumberUtils.parseLeadingInt(nowDateTimeStr.substring(8, 10));

            // remindStatus becomes 1 when the reminder time has already passed and 0 otherwise; it
            // is set before the label is chosen.
            if(notifyListBean != null)
                notifyListBean.remindStatus = (remindDateTime < now.getTime() ? 1 : 0);

            String notifyTime = remindDateTimeStr.substring(10, 16);
            if(!notifyTime.startsWith("00") && notifyTime.startsWith("0")){
                notifyTime = notifyTime.substring(1, notifyTime.length());
            }

            // Yesterday and the day before are matched by day number within the same year and
            // month only, so a reminder on the last day of the previous month falls to the
            // full-date branch.
            if(remindYear == nowYear && remindMonth == nowMonth && remindDay == nowDay){
                //今天
                returnStr = "今天" + notifyTime;
            }else if(remindYear == nowYear && remindMonth == nowMonth && (remindDay == nowDay - 1)){
                //昨天
                return "昨天" + notifyTime;
            }else if(outputIsNeel && remindYear == nowYear && remindMonth == nowMonth && (remindDay == nowDay - 2)){
                //前天
                return "前天" + notifyTime;
            }else {
                //年月日
                int dayIdx = remindDateTimeStr.indexOf(" ");
                // Keeps the date part and turns "yyyy-MM-dd" into "yyyy年MM月dd日" by replacing the
                // first dash, then the next one, and appending the day sign.
                returnStr = remindDateTimeStr.substring(0, dayIdx);
                returnStr = returnStr.replaceFirst("-", "年");
                returnStr = returnStr.replaceFirst("-", "月");
                returnStr += "日";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnStr;
    }

    public static void startInitTask() {
        System.gc();
        // Same lazy pool setup as getDateSortBean, so whichever of the two runs first creates the
        // pool.
        if(executor == null) {
            ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<>(3);
            executor = new ThreadPoolExecutor(2, 4, 10, TimeUnit.SECONDS, arrayBlockingQueue);
        }
        InitTask initTask = new InitTask();
        executor.execute(initTask);
    }

    /**
     * Loads the request URL map on a pool thread and then marks urlMapReady; it may finish before
     * or after DateListLoader.
     */
    static class InitTask implements Runnable{
        @Override
        public void run() {
            UrlRequestIntentFilter.initRequestUrlsMap();
            if(!urlMapLoaded) {
                // Reading the static field below forces MemberBenefitsConfig's class
                // initialization, which builds the benefit list; the local variable exists only to
                // make that read.
                urlMapLoaded = true;
                //触发会员权益配置的静态初始化
                HashMap<Integer, ArrayList<MemberBenefitBean>> memberBenefitBeans = MemberBenefitsConfig.memberBenefits;
            }
            boolean bothReady;
            // The flag write and the check of both flags share one lock, so when both flags start
            // false only the task that finishes second sees both true.
            synchronized (DateTimeListUtils.class) {
                urlMapReady = true;
                bothReady = dateListReady && urlMapReady;
            }
            if(bothReady)
                SplashActivity.jumpToNextPage();
        }
    }

    /**
     * Builds picker columns for every day from today through the end of next year: day labels, the
     * selectable hours for each day, and the selectable minutes for each hour.
     */
    static class DateListLoader implements Runnable{
        private final Date date;
        private final int startHour;
        private final int startMinute;

        public DateListLoader(Date date, int startHour, int startMinute) {
            this.date = date;
            this.startHour = startHour;
            this.startMinute = startMinute;
        }

        @Override
        public void run() {
            List<String> yearList = buildYearMonthDayList(date);
            List<List<String>> hourLists = new ArrayList<>();
            List<List<List<String>>> minuteLists = new ArrayList<>();
            for(int i = 0; i < yearList.size(); i++){
                // Only today is shortened: its hours start at the current hour, and only that
                // hour's minutes start at the current minute. At 22:58 today gets "22" and "23",
                // with "58","59" under 22 and "00".."59" under 23, and every later day gets 24
                // hours of 60 minutes each.
                int hourStart = (i == 0) ? startHour : 0;
                List<String> hourList = new ArrayList<>();
                List<List<String>> minuteList = new ArrayList<>();

                for(int j = hourStart; j < 24; j++){
                    if(j < 10){
                        hourList.add("0" + j);
                    }else {
                        hourList.add("" + j);
                    }

                    int minuteStart = (i == 0 && j == startHour) ? startMinute : 0;
                    List<String> minuteStrs = new ArrayList<>();
                    for(; minuteStart < 60; minuteStart++){
                        if(minuteStart < 10){
                            minuteStrs.add("0" + (minuteStart));
                        }else {
                            minuteStrs.add("" + (minuteStart));
                        }
                    }
                    // Position k in minuteList belongs to position k in hourList, so for today
                    // position 0 is startHour rather than hour 0; callers must index by position,
                    // not by hour value.
                    minuteList.add(minuteStrs);
                }
                hourLists.add(hourList);
                minuteLists.add(minuteList);
            }

            PushDateSortBean dateSortBean = new PushDateSortBean();
            // Today's real label is saved in firstYear before index 0 is replaced with "今天"; the
            // list length does not change, so day indexes still line up with hourLists and
            // minuteLists.
            dateSortBean.firstYear = yearList.get(0);
            yearList.remove(0);
            yearList.add(0, "今天");
            dateSortBean.yearList = yearList;
            dateSortBean.hourList = hourLists;
            dateSortBean.minuteList = minuteLists;
            // The cache is filled before the ready flag is set, so by the time this task calls
            // jumpToNextPage the cache holds this build.
            cacheDateSortBean(false, dateSortBean);
            if(!urlMapLoaded) {
                urlMapLoaded = true;
                //触发会员权益配置的静态初始化
                HashMap<Integer, ArrayList<MemberBenefitBean>> memberBenefitBeans = MemberBenefitsConfig.memberBenefits;
            }
            boolean bothReady;
            synchronized (DateTimeListUtils.class) {
                dateListReady = true;
                bothReady = dateListReady && urlMapReady;
            }
            if(bothReady)
                SplashActivity.jumpToNextPage();
        }
    }

    /**
     * With readData true the cache is only read; with false sortBean is stored first. Both paths
     * take the MyApplication.instance lock, so that instance must already exist.
     */
    private static PushDateSortBean cacheDateSortBean(Boolean readData, PushDateSortBean sortBean){
        synchronized(MyApplication.instance) {
            if(!readData)
                cachedDateSortBean = sortBean;
            return cachedDateSortBean;
        }
    }

    private static ArrayList<String> buildYearMonthDayList(Date date){
        ArrayList<String> resultStr = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str = sdf.format(date);
        int currentYear = NumberUtils.parseLeadingInt(str.substring(0, 4));
        int currentMonth = NumberUtils.parseLeadingInt(str.substring(5, 7));
        int currentDay = NumberUtils.parseLeadingInt(str.substring(8, 10));
        // Covers the rest of the current year from today plus all twelve months of next year, with
        // labels in the form "yyyy年 MM月dd日" (a space after the year, month and day zero-padded).
        // Starting on the second-to-last day of a year gives 2 labels plus 365 or 366 for the next
        // year.
        for(int year = currentYear; year <= (currentYear + 1); year++){
            int monthStart = (year == currentYear) ? currentMonth : 1;
            for(int month = monthStart; month <= 12; month ++){
                int dayStart = 1;
                int monthDays = getDaysInMonth(year, month);
                int dayEnd = monthDays;
                // Only the current month begins at today's day; every other month starts at 1.
                if(year == currentYear && month == currentMonth){
                    dayStart = currentDay;
                }else {
                    dayStart = 1;
                }
                String monthStr = "";
                if(month < 10){
                    monthStr = "0" + month;
                }else {
                    monthStr = "" + month;
                }
                for(; dayStart <= dayEnd; dayStart ++){
                    if(dayStart < 10){
                        resultStr.add(year + "年 " + monthStr + "月" + "0" + dayStart + "日");
                    }else {
                        resultStr.add(year + "年 " + monthStr + "月" + dayStart + "日");
                    }
                }
            }
        }
        return resultStr;
    }

    public static void shutdownExecutor(){
        // Shuts down only after both tasks have reported ready; clearing the field lets a later
        // getDateSortBean or startInitTask build a new pool.
        if(executor != null && urlMapReady && dateListReady) {
            executor.shutdown();
            executor = null;
        }
    }
}
