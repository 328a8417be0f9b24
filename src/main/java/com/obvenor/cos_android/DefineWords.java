/*
 * Holds the user-facing texts for the login, payment, logout, update-download and exit dialogs as
 * mutable static strings. They start in Chinese, and Init overwrites them in place with Korean or
 * Vietnamese. Callers read the fields directly, so they see whichever language Init last selected,
 * or the Chinese defaults if Init has not been called.
 */
package com.obvenor.cos_android;

public class DefineWords {
	/**
	 * Init picks a constant by ordinal, so this order is the mapping from its integer argument: 0
	 * is LAN_KOREA and 1 is LAN_Vietnam. Reordering or inserting constants changes which language
	 * a number selects.
	 */
	public static enum LanguageType{  
		LAN_KOREA,
		LAN_Vietnam,
	}
	
	/**
	 * These fields are not final so that Init can replace them. Both language cases reassign every
	 * one of them, so no call leaves a mix of languages.
	 */
	public static String GSS_TIPS_LOGIN_BAN = "由于您多次重复发言，已被禁止登入，请与客服联系！";
	public static String UCJ_TIPS_AFTERENTER_PAY = "请进入游戏后进行支付";
	public static String JCU_TIPS_LOGIN_FAIL = "登录失败，请稍后重试";
	public static String JCU_TIPS_PAY_FAIL = "支付失败，请稍后重试";
	public static String JCU_TIPS_LOGOUT_SUC = "登出成功";
	public static String UP_UP_TITLE = "软件更新";
	public static String UP_UP_CONTENT_TIPS = "发现新版本：";
	public static String UP_UP_CONTENT_TITLE = "更新内容：";
	public static String UP_UP_BUT_OK = "更新";
	public static String UP_UP_BUT_CANCEL = "暂不更新";
	public static String UP_DOWN_TITLE = "下载";
	public static String UP_DOWN_MESSAGE = "下载更新文件...";
	public static String UP_DOWN_FAIL_TITLE = "软件更新";
	public static String UP_DOWN_FAIL_CONTENT = "下载失败！";
	public static String UP_DOWN_FAIL_BUT_OK = "继续下载";
	public static String UP_DOWN_FAIL_BUT_CANCEL = "暂不更新";
	public static String UP_DOWN_PROCESS_MESSAGE = "已下载";
	public static String MAIN_EXIT_TITLE = "系统提示";
	public static String MAIN_EXIT_MESSAGE = "是否退出游戏？";
	public static String MAIN_EXIT_BUT_OK = "确定";
	public static String MAIN_EXIT_BUT_CANCEL = "取消";
	
	/**
	 * Resolves type through values(), so a type below 0 or at least the constant count throws
	 * ArrayIndexOutOfBoundsException before any field changes. For example, Init(1) selects
	 * LAN_Vietnam and overwrites all twenty-one strings. The writes are unsynchronized, so a
	 * thread reading the fields while Init runs may see old and new texts together.
	 */
	public static void Init(int type) {
		LanguageType language = LanguageType.values()[type];
		switch (language) {
		case LAN_KOREA:
			GSS_TIPS_LOGIN_BAN = "같은 채팅내용을 중복 발송하여 로그인 정지 되였습니다. 고객센터로 연락주세요.";
			UCJ_TIPS_AFTERENTER_PAY = "게임 진입 후 충전하세요.";
			JCU_TIPS_LOGIN_FAIL = "로그인 실패, 잠시 후 다시 시도하세요.";
			JCU_TIPS_PAY_FAIL = "충전 실패, 잠시 후 다시 시도하세요.";
			JCU_TIPS_LOGOUT_SUC = "성공에 서명.";
			UP_UP_TITLE = "소프트웨어 업그레이드";
			UP_UP_CONTENT_TIPS = "신규 버전이 있습니다:";
			UP_UP_CONTENT_TITLE = "업그레이드 내용:";
			UP_UP_BUT_OK = "업그레이드";
			UP_UP_BUT_CANCEL = "업그레이드 중단";
			UP_DOWN_TITLE = "다운로드";
			UP_DOWN_MESSAGE = "패치 다운로드 중...";
			UP_DOWN_FAIL_TITLE = "소프트웨어 업그레이드";
			UP_DOWN_FAIL_CONTENT = "다운로드 실패!";
			UP_DOWN_FAIL_BUT_OK = "다운로드 재개";
			UP_DOWN_FAIL_BUT_CANCEL = "업그레이드 중단";
			UP_DOWN_PROCESS_MESSAGE = "다운로드 완료";
			MAIN_EXIT_TITLE = "시스템 안내";
			MAIN_EXIT_MESSAGE = "게임을 종료 하시겠습니까?";
			MAIN_EXIT_BUT_OK = "확인";
			MAIN_EXIT_BUT_CANCEL = "취소";
			break;
		case LAN_Vietnam:
			GSS_TIPS_LOGIN_BAN = "Do bạn nói dồn dập nên bị cấm đăng nhập, xin liên hệ GM.";
			UCJ_TIPS_AFTERENTER_PAY = "Xin vào game xong rồi mua.";
			JCU_TIPS_LOGIN_FAIL = "Đăng nhập thất bại, xin thử lại sau.";
			JCU_TIPS_PAY_FAIL = "Mua thất bại, xin thử lại sau.";
			JCU_TIPS_LOGOUT_SUC = "";
			UP_UP_TITLE = "Cập nhật phần mềm";
			UP_UP_CONTENT_TIPS = "Phát hiện phiên bản mới:";
			UP_UP_CONTENT_TITLE = "Nội dung cập nhật:";
			UP_UP_BUT_OK = "Cập nhật";
			UP_UP_BUT_CANCEL = "Tạm thời không cập nhật";
			UP_DOWN_TITLE = "Tải xuống";
			UP_DOWN_MESSAGE = "Tải file cập nhật...";
			UP_DOWN_FAIL_TITLE = "Cập nhật phần mềm";
			UP_DOWN_FAIL_CONTENT = "Tải thất bại!";
			UP_DOWN_FAIL_BUT_OK = "Tiếp tục tải xuống";
			UP_DOWN_FAIL_BUT_CANCEL = "Tạm thời không cập nhật";
			UP_DOWN_PROCESS_MESSAGE = "Đã tải xuống";
			MAIN_EXIT_TITLE = "Thông báo hệ thống";
			MAIN_EXIT_MESSAGE = "Thoát game chứ?";
			MAIN_EXIT_BUT_OK = "Xác nhận";
			MAIN_EXIT_BUT_CANCEL = "Hủy";
			break;
		default:
			break;
		}
	}  
}
