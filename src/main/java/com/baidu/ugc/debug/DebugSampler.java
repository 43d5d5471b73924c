/*
 * Periodically measures this process's CPU share and PSS memory and pushes both figures to a
 * CaptureForArDebugController. A single shared instance owns one scheduler thread. init must
 * supply a Context and a positive period before start, and each tick does nothing until a
 * controller is set. On Android 8.0 and later CPU comes from parsing top output; on older versions
 * it comes from the change in /proc tick counters between ticks, kept in fields across calls.
 */
package com.baidu.ugc.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 调试用采样器
 */
public class DebugSampler implements Runnable {

    public static final long SAMPLER_REQ = 1 * 1000L;

    private static final String TAG = "DebugSampler";
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile DebugSampler mInstance;

    private ScheduledExecutorService mScheduler;
    private ActivityManager mActivityManager;
    private RandomAccessFile mProcStatFile;
    private RandomAccessFile mAppStatFile;

    /**
     * Tick totals from the previous sampleCPU call; both are null until the first call, which only
     * records them.
     */
    private Long mLastCpuTime;
    private Long mLastAppCpuTime;

    private boolean mIsRunning = false;
    private long mFreq;

    private CaptureForArDebugController mDebugController;

    private DebugSampler() {
        mScheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public static DebugSampler getInstance() {
        if (mInstance == null) {
            synchronized (DebugSampler.class) {
                if (mInstance == null) {
                    mInstance = new DebugSampler();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context, long frequency) {
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.mFreq = frequency;
    }

    public void start() {
        mIsRunning = true;
        // Runs at once and then mFreq ms after each run ends; scheduleWithFixedDelay rejects a
        // delay of zero or less. Each call adds another periodic task, and setIsRunning(false)
        // only makes the tasks return early without cancelling them.
        mScheduler.scheduleWithFixedDelay(this, 0, mFreq, TimeUnit.MILLISECONDS);
    }

    public void setIsRunning(boolean run) {
        this.mIsRunning = run;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void setDebugController(CaptureForArDebugController controller) {
        this.mDebugController = controller;
    }

    /**
     * Runs on the scheduler thread, so the controller methods are called from that thread.
     */
    @Override
    public void run() {
        if (!mIsRunning) {
            return;
        }

        if (mDebugController == null) {
            return;
        }

        double memory = sampleMemory();
        mDebugController.setDebugViewCpuText(getCpuUsage());
        mDebugController.setDebugViewMemoryText(memory);
    }

    /**
     * 获取CPU占用率
     * 8.0以上系统用另一种方式获取CPU信息
     */
    public double getCpuUsage() {
        double cpuRate = 0d;
        // If the value from top cannot be parsed as a number, the result stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0以上系统通过top命令获取CPU信息
            String cpuRateInfo = getCpuUsageByCmd("com.baidu.minivideo");

            if (!TextUtils.isEmpty(cpuRateInfo)) {
                try{
                    cpuRate = Double.valueOf(cpuRateInfo);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        } else {
            cpuRate = sampleCPU();
        }

        return cpuRate;
    }

    /**
     * 8.0以上系统CPU使用率
     */
    private String getCpuUsageByCmd(String pidName) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c", "top -n 1"});//通过top命令获取进程CPU占用
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Splitting on single spaces keeps empty tokens between repeated spaces, so index
                // 14 counts them too. A line matches when it has at least 15 tokens and its last
                // token, minus its final character, is a prefix of pidName. That line's token 14
                // is returned as text; an empty string is returned when no line matches or reading
                // fails.
                String[] line_info = line.split(" ");
                if (line_info[line_info.length - 1].length() > 1 && line_info.length > 14
                        && pidName.startsWith(line_info[line_info.length - 1].substring(0,line_info[line_info.length - 1].length()-1))) {
                    return line_info[14];
                }
            }
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取CPU占用率
     * 依据：CPU占用 = 应用CPU时间/系统CPU时间
     */
    private double sampleCPU() {
        double cpuRate = 0;
        long cpuTime;
        long appTime;
        long lastTime;


        try {
            // The files are opened once and rewound with seek(0) on later calls, so each read sees
            // fresh counters.
            if (mProcStatFile == null
                    || mAppStatFile == null) {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r");
                mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                mProcStatFile.seek(0L);
                mAppStatFile.seek(0L);
            }

            String procStatString = mProcStatFile.readLine();
            String appStatString = mAppStatFile.readLine();

            // The first /proc/stat line starts with "cpu" and two spaces, so split yields an empty
            // token at index 1 and the seven counters sit at indices 2 to 8. In the process stat
            // line, indices 13 and 14 are utime and stime.
            String[] procStats = procStatString.split(" ");
            String[] appStats = appStatString.split(" ");

            // user, nice, system, idle, iowait, irq, softirq
            cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3])
                    + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5])
                    + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7])
                    + Long.parseLong(procStats[8]);

            // utime, stime 进程在用户态和内核态运行的时间
            appTime = Long.parseLong(appStats[13]) + Long.parseLong(appStats[14]);

            // The first call only stores the baseline and returns 0.
            if (mLastCpuTime == null && mLastAppCpuTime == null) {
                mLastCpuTime = cpuTime;
                mLastAppCpuTime = appTime;
                return cpuRate;
            }

            lastTime = mLastCpuTime;
            mLastCpuTime = cpuTime;
            // Example: if system ticks grew by 1000 and process ticks by 50 since the last call,
            // the result is 100 * 50 / 1000 = 5.0.
            cpuRate = 100 * ((appTime - mLastAppCpuTime) / (double) (cpuTime - lastTime));
            mLastAppCpuTime = appTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cpuRate;
    }

    /**
     * 获取PSS
     */
    private double sampleMemory() {
        double totalPssInfo = 0;
        try {
            Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memoryInfoArray.length <= 0) {
                return totalPssInfo;
            }

            int totalPss = memoryInfoArray[0].getTotalPss();
            if (totalPss < 0) {
                return totalPssInfo;
            }

            // getTotalPss is in kilobytes, so dividing by 1024 gives megabytes: 51200 KB becomes
            // 50.0. The method returns 0 when there is no info, when the total is negative, or
            // when an exception occurs.
            totalPssInfo = (double) totalPss / 1024;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalPssInfo;
    }
}
