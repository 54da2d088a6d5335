/*
 * Reads /proc/cpuinfo through a cat child process when the object is constructed, and pulls the
 * processor, feature and ARM part fields out of it line by line into instance fields for the
 * getters. The floating-point and NEON flags go into static fields instead. One parse therefore
 * sets them for every instance, and a later parse can only raise them, never clear them.
 * getCpuFrequency starts its own process on each call, and getUploadCPUInfo and getCpuFamilyFull
 * combine the parsed values into short strings.
 */
package com.eltevel.doubao.util;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CPUFeature {
    private static final String TAG = CPUFeature.class.getSimpleName();
    /**
     * Holds only the trimmed Processor, Features and CPU architecture lines, each followed by a
     * newline; it is "" when the read fails inside run.
     */
    private String mCpuInfo = "";

    public static final String ANDROID_CPU_FAMILY_UNKNOWN = "unknown";
    public static final String ANDROID_CPU_FAMILY_ARM = "arm";

    public static final String ANDROID_CPU_FAMILY_X86 = "x86";
    
    public static final int ANDROID_CPU_ARM_FEATURE_UNKNOWN = 0;
    public static final int ANDROID_CPU_ARM_FEATURE_VFP = 1;
    public static final int ANDROID_CPU_ARM_FEATURE_VFPv3D16 = 2;
    public static final int ANDROID_CPU_ARM_FEATURE_VFPv3 = 3;


    private String mProcessor;
    private String mImplementer;
    private String mArchitecture;
    private String mVariant;
    private String mPart;
    private String mRevision;
    /**
     * Taken from the first digit after the colon of the CPU architecture line; stays 0 if no such
     * line parses.
     */
    private int mArchNumber = 0;
    private String mFetures;
    /**
     * One of the ANDROID_CPU_ARM_FEATURE_* levels, set from the Features line.
     */
    private int mVFPFeature = 0;
    /**
     * Set to 1 when any vfp feature is seen; static, so it is shared by all instances and never
     * reset to 0.
     */
    public static int ANDROID_CPU_FVP_SUPPROTED = 0;
    public static int ANDROID_CPU_NEON_SUPPORTED = 0;
    public static String ANDROID_CPU_EXTRA = "";
    private String mCpuFamily = ANDROID_CPU_FAMILY_UNKNOWN;


    /**
     * Returns the filtered cpuinfo text from run; an IOException is logged and yields null.
     */
    private String getCpuProcessor() {
        String result = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            result = run(args, "/system/bin/");
        } catch (IOException ex) {
            TudouLog.e(TAG, "IOException", ex);
        }
        return result;
    }

    /**
     * Parsing happens here, so the getters for the parsed fields reflect the device as soon as the
     * object exists.
     */
    public CPUFeature() {
        mCpuInfo = "";
        mCpuInfo = getCpuProcessor();
    }

    public String getCpuInfo() {
        if (mCpuInfo == "") {
            mCpuInfo = getCpuProcessor();
        }
        return mCpuInfo;
    }

    public String getCpuFamily() {
        return mCpuFamily;
    }

    /**
     * The kernel reports the first core's maximum frequency in kHz, and dividing by 1000 gives
     * MHz: 1512000 becomes 1512. Empty output makes parseInt fail, and any failure is logged and
     * returns 0. Each call starts a new process.
     */
    public int getCpuFrequency() {
        int result = 0;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder pb = new ProcessBuilder(args);
            Process process = pb.start();
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            result = Integer.parseInt(input.readLine()) / 1000;
        } catch (IOException ex) {
            TudouLog.e(TAG, "IOException", ex);
        } catch (Exception e) {
            TudouLog.e(TAG, "Exception", e);
        }
        return result;
    }

    public int getArchNumber() {
        return mArchNumber;
    }

    public int getVFPFeatures() {
        return mVFPFeature;
    }
    
    public int getFVPSupported() {
        return ANDROID_CPU_FVP_SUPPROTED;
    }

    public int getNeonSupprted() {
        return ANDROID_CPU_NEON_SUPPORTED;
    }

    public String getExtra() {
        return ANDROID_CPU_EXTRA;
    }

    public String getFeatures() {
        return mFetures;
    }

    public String getProcessor() {
        return mProcessor;
    }

    public String getImplementer() {
        return mImplementer;
    }

    public String getArchitecture() {
        return mArchitecture;
    }

    public String getVariant() {
        return mVariant;
    }

    public String getPat() {
        return mPart;
    }

    public String getRevision() {
        return mRevision;
    }

    /**
     * Colon-joined record in the order family, architecture number, MHz, vfp flag, vfp level, neon
     * flag, extra, for example "arm:7:1512:1:3:1:". It calls getCpuFrequency, so every call starts
     * a process.
     */
    public String getUploadCPUInfo() {
        return getCpuFamily().toString() + ":" + getArchNumber() + ":" + getCpuFrequency() + ":" + getFVPSupported() + ":" + getVFPFeatures() + ":" + getNeonSupprted() + ":" + getExtra();
    }

    @Override
    public String toString() {
        return "processor: " + getProcessor() + " implementer:" + getImplementer() + " family: " + getCpuFamily() + " feature: " + getFeatures() + " architecture: " + getArchitecture() + " variant:" + getVariant() + " part:" + getPat() + " revision:" + getRevision();
    }

    /**
     * Family name followed by the architecture number, for example "arm7".
     */
    public String getCpuFamilyFull() {
        return getCpuFamily().toString() + getArchNumber();
    }

    /**
     * Synchronized so that two calls on one instance don't interleave their updates of the parsed
     * fields.
     */
    private synchronized String run(String[] cmd, String workdirectory) throws IOException {

        String result = "";
        try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            if (workdirectory != null) {
                builder.directory(new File(workdirectory));
            }

            // With stderr merged, error text from the command is read by the same loop. It is kept
            // only if it happens to contain one of the keywords.
            builder.redirectErrorStream(true);
            Process process = builder.start();
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str;
            // Matching is by case-sensitive substring on the whole line, so lowercase "processor :
            // 0" lines are not treated as Processor lines. A later matching line overwrites an
            // earlier value.
            while ((str = input.readLine()) != null) {
                try {
                    if (str.contains("Processor") || str.contains("Features") || str.contains("CPU architecture")) {
                        result += str.trim();
                        result += "\n";

                        // The family is decided by the last Processor line, and it becomes arm
                        // only if that line contains "ARM".
                        if (str.contains("Processor")) {
                            if (str.contains("ARM")) {
                                mCpuFamily = ANDROID_CPU_FAMILY_ARM;
                            } else {
                                mCpuFamily = ANDROID_CPU_FAMILY_UNKNOWN;
                            }
                            mProcessor = str.substring(str.indexOf(":") + 1).trim();
                        }

                        if (str.contains("CPU architecture")) {
                            // Only the first character after the colon is parsed: "CPU
                            // architecture: 7" gives 7. A value that starts with a letter throws,
                            // and the per-line catch logs it before the loop moves on.
                            mArchNumber = Integer.parseInt(str.substring(str.indexOf(":") + 1).trim().substring(0, 1));
                        }
                        if (str.contains("Features")) {
                            mFetures = str.substring(str.indexOf(":") + 1);
                            mFetures = mFetures.trim();

                            // The checks run from weakest to strongest and "vfp" also matches
                            // "vfpv3", so the last match wins. "vfp edsp neon vfpv3" ends at level
                            // 3 with NEON set to 1, while a line that also lists vfpv3d16 ends at
                            // level 2.
                            if (str.contains("vfp")) {
                                mVFPFeature = ANDROID_CPU_ARM_FEATURE_VFP;
                                ANDROID_CPU_FVP_SUPPROTED = 1;
                            }

                            if (str.contains("vfpv3") || str.contains("neon")) {
                                mVFPFeature = ANDROID_CPU_ARM_FEATURE_VFPv3;
                                ANDROID_CPU_FVP_SUPPROTED = 1;
                            }

                            if (str.contains("neon")) {
                                ANDROID_CPU_NEON_SUPPORTED = 1;
                            }

                            if (str.contains("vfpv3d16")) {
                                mVFPFeature = ANDROID_CPU_ARM_FEATURE_VFPv3D16;
                                ANDROID_CPU_FVP_SUPPROTED = 1;
                            }
                        }
                    }

                    // These checks run on every line, not only keyword lines. The "CPU
                    // architecture" line also matches "architecture", so mArchitecture gets its
                    // value too. Each value keeps the text after the colon untrimmed.
                    if (str.contains("implementer")) {
                        mImplementer = str.substring(str.indexOf(":") + 1);
                    }

                    if (str.contains("architecture")) {
                        mArchitecture = str.substring(str.indexOf(":") + 1);
                    }

                    if (str.contains("variant")) {
                        mVariant = str.substring(str.indexOf(":") + 1);
                    }

                    if (str.contains("part")) {
                        mPart = str.substring(str.indexOf(":") + 1);
                    }

                    if (str.contains("revision")) {
                        mRevision = str.substring(str.indexOf(":") + 1);
                    }
                } catch (Exception e) {
                    // This per-line catch lets one malformed line fail without stopping the rest
                    // of the read.
                    TudouLog.e(TAG, "Exception", e);
                }
            }
            ir.close();
        } catch (Exception ex) {
            TudouLog.e(TAG, "Exception", ex);
        }
        return result;
    }
}
