package cn.solvelia.tyjy.pub.entity;

/**
 * 登录返回的账号信息（客户端不读取其中的字段）
 */
public class Accountinfo {
}
