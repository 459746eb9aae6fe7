package com.peldevik.sdk.common.views;

/**
 * @ClassName: ViewNavigator
 * @Description: 抽象基础View的跳转显示
 */
public interface ViewNavigator {
	/**
	 * 显示一个View到窗口上
	 * @param view
	 */
	public void pushViewToStack(BaseView view);

	/**
	 * 从窗口上弹出一个View，并显示弹出后的前一个View
	 */
	public void popViewFromStack();

	/**
	 * 更新从窗口上弹出的一个View后的前一个View的内容
	 */
	public void popViewFromStackWithUpdatedContent();

	/**
	 * 菜单内容填充
	 */
	public void showMenuItems(int menuType, int items);

	/**
	 * 菜单按钮或标签、交易内容展示
	 */
	public void showMenuDeal(int menuIndex, int dealIndex);

	/**
	 * 显示或隐藏底栏
	 */
	public void showBottomBar(boolean isShow);

	/**
	 * 底栏上方logo显示
	 */
	public void showLogoBar(int logoType);

	/**
	 * 显示或隐藏标题栏
	 */
	public void showTitleBar(boolean isShow);
	
	/**
	 * 显示标题的步骤数
	 */
	public void showTitleSteps(int index, int count);
	
	/**
	 * 设置标题栏文字描述
	 */
	public void setTitleDesc(int index, String desc);
	
	/**
	 * 显示提示消息
	 */
	public void showToastMsg(String text);
	
	/**关闭等待框
	 */
	public void cancelWaitingDialog();
	
	/**开启等待框
	 */
	public void showWaitingDialog();
	
	/**设置标题栏步骤一内容
	 */
	public void setTitleStep1Content(String arg);
	
	/**设置标题栏步骤二内容
	 */
	public void setTitleStep2Content(String arg);
}
