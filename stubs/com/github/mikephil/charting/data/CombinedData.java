/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry here serves:
 * the data classes keep their entries and compute what is read back from them; the charts are
 * plain Views that keep their data and settings and draw nothing (no renderer is rebuilt).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Bar and line data over one x axis; its data sets are those of both. */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private BarData barData;
    private LineData lineData;

    public CombinedData(List<String> xVals) {
        super(xVals, new ArrayList<>());
    }

    public void setData(BarData data) {
        barData = data;
        dataSets.addAll(data.getDataSets());
    }

    public void setData(LineData data) {
        lineData = data;
        dataSets.addAll(data.getDataSets());
    }
}
