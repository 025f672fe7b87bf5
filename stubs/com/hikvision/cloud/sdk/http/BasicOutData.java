// Stand-in for the Hikvision cloud SDK's base of written data (not served); the project uses none of its own members.
package com.hikvision.cloud.sdk.http;

public abstract class BasicOutData<T extends BasicOutData<T>> {
}
