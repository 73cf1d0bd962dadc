package cn.solvelia.tyjy.pub.util;

/**
 * 医生信息工具类
 * 
 */
public class DoctorUtil {
}
