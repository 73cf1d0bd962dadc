package cn.solvelia.tyjy.pub.entity;

/**
 * 任务积分的结果（应答中的scoreStatus）。有这个对象即表示本次获得了积分；
 * 调用方只判断它是否为null，不读取其中的字段。
 */
public class ScoreEntity {
}
