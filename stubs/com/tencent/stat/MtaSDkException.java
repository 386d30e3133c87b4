package com.tencent.stat;

// Stand-in for the analytics SDK's start-up exception (never thrown here: there is no server to refuse).
public class MtaSDkException extends Exception {
}
