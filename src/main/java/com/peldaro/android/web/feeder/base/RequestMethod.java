/*
 * Names the four HTTP methods a request can use.
 */
package com.peldaro.android.web.feeder.base;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
