// Stand-in for Minecraft's net.minecraft.CrashReport: a crash's cause with categories of details.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private final String title;
    private final Throwable exception;
    private final List<CrashReportCategory> categories = new ArrayList<>();

    public CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    public static CrashReport forThrowable(Throwable cause, String description) {
        return new CrashReport(description, cause);
    }

    public CrashReportCategory addCategory(String name) {
        CrashReportCategory category = new CrashReportCategory(name);
        categories.add(category);
        return category;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Gives only the header, title, exception and categories, with no stack trace or system
     * details, unlike Minecraft's report.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("---- Minecraft Crash Report ----\n" + title + ": " + exception);
        categories.forEach(category -> sb.append("\n\n").append(category));
        return sb.toString();
    }
}
