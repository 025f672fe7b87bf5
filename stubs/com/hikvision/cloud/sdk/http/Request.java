// Stand-in for the Hikvision cloud SDK's HTTP request type (not served): what a request is cancelled by.
package com.hikvision.cloud.sdk.http;

public interface Request {
    Object tag();
}
