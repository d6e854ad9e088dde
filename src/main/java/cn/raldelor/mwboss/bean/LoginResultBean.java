/*
 * Declares a method-less serializable type; UserBean2 implements it as a login result.
 */
package cn.raldelor.mwboss.bean;

import java.io.Serializable;

public interface LoginResultBean extends Serializable{
}
