// Stand-in for Minecraft's net.minecraft.CrashReportCategory: a titled list of named details in a crash report.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportCategory {
    private final String title;
    private final Map<String, String> details = new LinkedHashMap<>();

    public CrashReportCategory(String title) {
        this.title = title;
    }

    public CrashReportCategory setDetail(String name, CrashReportDetail<String> detail) {
        try {
            details.put(name, detail.call());
        } catch (Throwable e) {
            details.put(name, "~~ERROR~~ " + e);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("-- " + title + " --");
        details.forEach((name, value) -> sb.append("\n\t").append(name).append(": ").append(value));
        return sb.toString();
    }
}
