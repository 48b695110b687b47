/*
 * Key identified only by a column index: equal indexes give equal keys, and the hash is the index
 * itself.
 */
package com.fr.report.core.analysis;

public class ReportAnalysisKey {
    private final int column;

    public ReportAnalysisKey(int column) {
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportAnalysisKey && ((ReportAnalysisKey) o).column == column;
    }

    @Override
    public int hashCode() {
        return column;
    }
}
