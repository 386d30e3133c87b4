package com.tencent.stat;

// Stand-in for the analytics SDK's custom monitor record; no members are called.
public class StatAppMonitor {
}
