/*
 * Plain holder for one task record, pairing a task name and time with two coin counts.
 */
package com.belvatia.bean;

/**
 * 任务记录条目的实体类
 */
public class TaskRecordItem {
	public String task_name = null;//任务简介信息
	public String task_time = null;//任务执行时间
	public int coin_num;
	public int coin_increase;
}
