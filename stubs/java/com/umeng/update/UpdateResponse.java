// Stand-in for Umeng update (com.umeng.update), a discontinued update service: the details of a
// found update; the stand-in never finds one.
package com.umeng.update;

public class UpdateResponse {
}
