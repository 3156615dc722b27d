/* Stand-in for the Baidu location SDK's options (the callers set none). */
package com.baidu.location;

public class LocationClientOption {
}
