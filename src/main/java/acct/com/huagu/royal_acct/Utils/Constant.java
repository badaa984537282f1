/*
 * Holds the backend addresses and the fixed label arrays that the screens share; every member is a
 * public static field, read directly without an instance.
 */
package acct.com.huagu.royal_acct.Utils;

/**
 * Server addresses and the option texts shared by the screens.
 */
public class Constant {
    /**
     * The backend's base address, from the "royal_acct.server" setting; it points at this machine.
     * Images are Server_URL plus a path that starts with "/".
     */
    public static String Server_URL = System.getProperty("royal_acct.server", "http://127.0.0.1:18080");
    /**
     * Server and url are built once from Server_URL when the class initialises, so Server_URL must
     * stay declared above them, and assigning a new Server_URL later changes neither of them.
     */
    public static String Server = Server_URL + "/index.php/Api";
    public static String url = Server_URL + "/index.php/Vedio";

    public static String[] order_status = {"待接单", "待付款", "服务中", "已完成"};
    public static String[] WorkType = {"工商注册", "工商注销", "工商变更", "代理记账", "审计报告", "税务筹划", "验资报告", "财务顾问"};
    public static String[] gongs_types = {"工商变更", "资质变更", "股权变更", "地址变更"};
    public static String[] Level_type = {"普通用户", "会计师", "高级会计师", "注册会计师", "税务师"};
    public static String[] times = {"3个月", "6个月", "12个月"};
    public static String[] zichan_moneys = {"100万以下", "100万-500万", "500万-1000万", "1000万-5000万", "5000万以上"};
    public static String[] yanzi_moneys = {"50万以下", "50万-100万", "100万-500万", "500万-1000万", "1000万以上"};
    public static String[] Bu_nums = {"10笔以下", "10-30笔", "30-50笔", "50笔以上"};
    public static String[] incomes = {"10万以下", "10万-50万", "50万-100万", "100万以上"};
    public static String[] Change_Types = {"名称变更", "地址变更", "法人变更", "股东变更", "经营范围变更", "注册资本变更"};
    /**
     * Change_foreign and Consultant each hold twelve entries, so code stepping through either one
     * uses indexes 0 to 11.
     */
    public static String[] Change_foreign = {"提交资料", "资料审核", "工商受理", "领取执照", "税务变更", "银行变更",
            "资料归档", "完成验收", "售后回访", "第10步", "第11步", "第12步"};
    public static String[] Consultant = {"需求沟通", "方案制定", "执行服务", "阶段汇报", "问题跟进", "中期评估",
            "调整方案", "继续执行", "总结报告", "成果交付", "服务回访", "服务完成"};
}
