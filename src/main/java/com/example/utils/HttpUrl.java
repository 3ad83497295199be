/*
 * Builds every server endpoint URL the app calls by appending a script name to one base address.
 * The base address and the SMS gateway address are read from JVM system properties, and the
 * hard-coded defaults apply when a property is unset. Each endpoint constant is computed once,
 * when the class is initialised, from the value SERVER_URL has at that moment.
 */
package com.example.utils;

public class HttpUrl {
	/**
	 * This field is not final, but assigning it later has no effect on the endpoint constants
	 * below. They were already concatenated when the class loaded and keep the old base address.
	 */
	public static String SERVER_URL=System.getProperty("zhubao.server", "http://203.0.113.10:801/api/");
	/**
	 * This value is separate from SERVER_URL, so the SMS gateway can point to a different host
	 * than the API. Its default also has no trailing script name.
	 */
	public static final String SMS_URL = System.getProperty("zhubao.sms", "http://203.0.113.10/msg/");	//短信网关
	/**
	 * Each endpoint is SERVER_URL followed directly by a file name, so the base value must end
	 * with a slash. For example, a base of ".../api/" yields ".../api/pageApi.php".
	 */
	public static final String PAGEAPI = SERVER_URL+"pageApi.php";    				//特价页面
	public static final String STYLISTAPI = SERVER_URL+"stylistApi.php";  			//造型师页面
	public static final String PAGEDETAILAPI = SERVER_URL+"pagedetailApi.php"; 		//我的订单页面
	public static final String PRODUCTAPI = SERVER_URL+"productApi.php";   			//商品展示页面
	public static final String PRODUCT_DETAILSAPI = SERVER_URL+"product_detailsApi.php";  //商品详细页
	public static final String REGISTERAPI = SERVER_URL+"registerApi.php"; 			//注册页面
	public static final String USERADDRESS = SERVER_URL+"useraddressApi.php"; 		//地址页面
	public static final String USERADDRESSDETAILAPI = SERVER_URL+"useraddressdetailApi.php"; 	//地址数据详细页
	public static final String LOGIN = SERVER_URL+"loginApi.php"; 					//登陆页面
	public static final String COLLECTIONAPI = SERVER_URL+"collectionApi.php"; 		//收藏首页    
	public static final String COLLECTIONYEAPI = SERVER_URL+"collectionyeApi.php"; 	//收藏页  
	public static final String JIACARTAPI = SERVER_URL+"jiacartApi.php"; 	        //加入购物车  
	public static final String CARTAPI = SERVER_URL+"cartApi.php"; 	                //购物车页
	public static final String DELCARTAPI = SERVER_URL+"delcartApi.php"; 	        //删除购物车数据
	public static final String CATEGORY1API = SERVER_URL+"category1Api.php"; 	    //分类导航数据
	public static final String CATEGORYCHA1API = SERVER_URL+"categorycha1Api.php";  //分类详细页
	public static final String CATEGORYAPI = SERVER_URL+"categoryApi.php";  	    //分类
	public static final String CATEGORYCHAAPI = SERVER_URL+"categorychaApi.php";    //新品到家
	public static final String CATEGORYCHA3API = SERVER_URL+"categorycha3Api.php";  //分类详细页
	public static final String CATEGORYCHA2API = SERVER_URL+"categorycha2Api.php";  //新品到家--详细页
	public static final String RESERVATIONAPI = SERVER_URL+"reservationApi.php";    //预约
	public static final String ORDERPICKUPAPI = SERVER_URL+"orderpickupApi.php";    //自取
	public static final String COMMENTAPI = SERVER_URL+"commentApi.php";  			//评论
	public static final String MODIFYPWDAPI = SERVER_URL+"modifypwdApi.php";        //修改密码
	public static final String PERSONALAPI = SERVER_URL+"personalApi.php";          //个人中心首页
	public static final String STYLIST_DETAILAPI = SERVER_URL+"stylist_detailApi.php"; //造型师详细页
	public static final String PERSONALDATAAPI = SERVER_URL+"personalDataApi.php";    //个人资料
	public static final String ORDERAPI = SERVER_URL+"orderApi.php";                  //订单
	public static final String MESSAGEAPI = SERVER_URL+"messageApi.php";              //消息
	public static final String ABOUTUSAPI = SERVER_URL+"aboutusApi.php";              //关于我们
	public static final String BUYAPI = SERVER_URL+"buyApi.php";                      //我的选购
	public static final String FEEDBACKAPI = SERVER_URL+"feedbackApi.php";                 //意见反馈
	public static final String GETDISCOUNTAPI = SERVER_URL+"getdiscountApi.php";      //领优惠券
	public static final String DISCOUNTAPI = SERVER_URL+"discountApi.php";            //我的优惠券
	public static final String GOODPRICEAPI = SERVER_URL+"goodpriceApi.php";          //支持议价
	/**
	 * Like every entry here, this constant only names a URL. The request format and the parameters
	 * it needs are decided by the calling code and the server.
	 */
	public static final String ADCODEAPI = SERVER_URL+"adcodeApi.php";         	      //施工区/广告语接口
	public static final String TESTAPI = SERVER_URL+"testApi.php";         	          //测试接口
	/**
	 * The trailing comment says this endpoint returns a UnionPay transaction serial number.
	 * Changing the name or value of any of these constants affects every caller that builds a
	 * request from it.
	 */
	public static final String TNAPI = SERVER_URL+"tnApi.php";                        //银联交易流水号
}
