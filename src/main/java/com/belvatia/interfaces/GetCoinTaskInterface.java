/*
 * Callback that receives a list of strings through GetPostedTask.
 */
package com.belvatia.interfaces;

import java.util.ArrayList;

public interface GetCoinTaskInterface {
    public void GetPostedTask(ArrayList<String> arr);
}
