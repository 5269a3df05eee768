/*
 * Keeps every CardInfo in memory, keyed by card id. The cards are loaded once from the LitePal
 * database on a background thread, then read and replaced through a single instance created when
 * the class loads.
 */
package com.belvatia.topic;

import android.os.Handler;

import com.raldeza.models.CardInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.crud.DataSupport;

public class TopicAnswerManager {

    // Filled on the loader thread and read and updated on the main thread.
    private Map<Integer,CardInfo> mHashMap = new ConcurrentHashMap<>();
    private static TopicAnswerManager sInstance = new TopicAnswerManager();

    public static TopicAnswerManager getInstance(){
        return sInstance;
    }

    private TopicAnswerManager(){

    }

    /**
     * Callers should wait for message 10 on the given handler before relying on getCardInfo; if
     * two cards share an id, only the last one read is kept.
     */
    public void load(final Handler handler){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                List<CardInfo> cardList = DataSupport.findAll(CardInfo.class);
                for(CardInfo card : cardList){
                    mHashMap.put(card.getCardId(),card);
                }
                handler.sendEmptyMessage(10);
            }
        });
        t.start();
    }

    public CardInfo getCardInfo(int id){
        return mHashMap.get(id);
    }

    public void updateCardInfo(CardInfo data){
        if(data!=null){
            mHashMap.put(data.getCardId(),data);
        }
    }
}
