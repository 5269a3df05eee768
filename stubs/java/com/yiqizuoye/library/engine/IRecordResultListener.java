// Stand-in for the 17zuoye evaluation library (com.yiqizuoye.library): the result listener the app
// implements (it implements no callback).
package com.yiqizuoye.library.engine;

public interface IRecordResultListener {
}
