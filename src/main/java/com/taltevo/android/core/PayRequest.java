package com.taltevo.android.core;

/** A PayEco plugin request sent by RequestDispatcher. */
interface PayRequest {
    HttpRequester getHttpRequester();
}
