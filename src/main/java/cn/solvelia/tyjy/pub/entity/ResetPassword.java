package cn.solvelia.tyjy.pub.entity;

/**
 * 找回、修改密码接口返回的数据（客户端不读取其中的字段）
 */
public class ResetPassword {
}
