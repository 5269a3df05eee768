// Stand-in for the 17zuoye evaluation library (com.yiqizuoye.library): a record-and-evaluate engine.
package com.yiqizuoye.library.engine;

public interface IAudioRecordEngine {
    void setParameter(String key, String value);

    void startListening(String text, IRecordResultListener listener);

    void stopListening();

    void destroy();
}
