// Stand-in for Minecraft's net.minecraft.ReportedException: an unchecked exception carrying a crash report.
package net.minecraft;

public class ReportedException extends RuntimeException {
    public ReportedException(CrashReport report) {
        super(report.toString(), report.getException());
    }
}
