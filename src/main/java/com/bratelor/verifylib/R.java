package com.bratelor.verifylib;

public final  class R {

    private R() {
    }
}
