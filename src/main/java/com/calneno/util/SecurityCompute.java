package com.calneno.util;

import com.calneno.db.User;

import org.apache.log4j.Logger;

public class SecurityCompute {
	private static final Logger logger = Logger.getLogger(SecurityCompute.class);
	private int DEFAULT_WRONG_PASSWORD_TIMES; // 默认登陆失败时允许的次数
	
	public SecurityCompute() {
		try {
			ProcessProperties p = new ProcessProperties();
			this.DEFAULT_WRONG_PASSWORD_TIMES = Integer.parseInt(p.getValue("DEFAULT_WRONG_PASSWORD_TIMES"));
		} catch (Exception e) {
			logger.info(e.getMessage());
			e.printStackTrace();
		}
	}
	
	public double compute(User user) { // 总的计算函数
		return getSecurityCoefficient(user);
	}
	
	public double getSecurityCoefficient(User user) { // 安全指标系数计算
		double accessCountCof = getAccessCountCoefficient(user.getFailureAccessTimes() == null ? 0 : user.getFailureAccessTimes()); // 获取登陆次数系数
		double ipCof = inArea() == true ? 1d : 0d; // 获取IP位置系数
		double latLonCof = inArea() == true ? 1d : 0d; // 获取用户地理位置系数
		double a = 0.5d; // 登陆次数系数的权重
		double b = 0.3d; // 经纬度系数的权重
		double c = 0.2d; // IP位置系数的权重
		// The weights sum to 1. With inArea always true, both location terms add 0.5, so failures
		// alone move the score between 0.5 and 1.
		return a * accessCountCof + b * latLonCof + c * ipCof;
	}
	
	public double getAccessCountCoefficient(int n) { // 登陆次数系数计算
		// ((T-n)/T)^2, clamped at 0: T=5 and n=2 give 0.36, and n of 5 or more gives 0. If the
		// property failed to load, T stays 0 and the result is NaN.
		return Math.pow(Math.max(DEFAULT_WRONG_PASSWORD_TIMES - n, 0) / (double)DEFAULT_WRONG_PASSWORD_TIMES, 2d);
	}
	
	public boolean inArea() { // 设置用户登陆地区是否位于安全地区
		return true;
	}
}
