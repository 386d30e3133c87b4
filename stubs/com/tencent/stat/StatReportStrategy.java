package com.tencent.stat;

// Stand-in for the analytics SDK's report strategy type; no values are used.
public enum StatReportStrategy {
}
