package com.wp.lexun.model;

/**
 * 考试排名
 */
public class RankingModel {
}
