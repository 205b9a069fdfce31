// Stand-in for Minecraft's net.minecraft.CrashReportDetail: a detail of a crash report, computed when the report is written.
package net.minecraft;

import java.util.concurrent.Callable;

@FunctionalInterface
public interface CrashReportDetail<V> extends Callable<V> {
}
