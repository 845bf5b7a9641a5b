/*
 * Links payment items to contract types before the upgrade scripts run. It reads every payment
 * item with a nonzero contract attribute, finds the contract type that carries each attribute, and
 * drops items already linked to that type. For the rest it batch-inserts link rows with newly
 * generated ids. All reads and writes use the "cr" route, and the method always ends by returning
 * the superclass's beforeExecuteSql result.
 */
package kd.pmgt.pmct.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.form.upgrade.AbstractUpgradePlugin;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 付款项目
 */
public class ContractPayItemConttypeUpgrade extends AbstractUpgradePlugin {

    /**
     * The version, iteration, dbKey and file name are not used here and are only passed on to the
     * superclass.
     */
    @Override
    public UpgradeResult beforeExecuteSql(String ver, String iteration, String dbKey, String sqlFileName) {

        String algoKey = "ContractPayItemConttypeUpgrade.beforeExecuteSql";

        String selectSql = "select fid ,fcontattrid from t_pmct_payitem where fcontattrid != 0 ";

        DataSet dataSet = DB.queryDataSet(algoKey, DBRoute.of("cr"), selectSql);

        List<Object> contattrIds = new ArrayList<>(10);
        //付款项目id，合同属性
        Map<Object,Object> payItemMap = new HashMap<>(16);

        // Each row has a distinct item id, so payItemMap holds one attribute per item. contattrIds
        // may repeat an attribute, which only repeats values in the IN list.
        try {
            while (dataSet.hasNext()){
                Row row = dataSet.next();
                Object payItemId = row.get(0);
                Object contattrId = row.get(1);
                contattrIds.add(contattrId);
                payItemMap.put(payItemId,contattrId);
            }
        } finally {
            dataSet.close();
        }
        // No item has an attribute, so there is nothing to link.
        if(payItemMap.isEmpty()){
            return super.beforeExecuteSql(ver, iteration, dbKey, sqlFileName);
        }
        SqlBuilder selectContTypeSql = new SqlBuilder();

        //合同属性，合同类型
        Map<Object,Object> contTypeMap = new HashMap<>(16);

        selectContTypeSql.append("select fid,fconattrid from t_pmct_conttype where")
                .appendIn("fconattrid",contattrIds);
        try (DataSet contTypeDataSet = DB.queryDataSet(algoKey,DBRoute.of("cr"),selectContTypeSql)) {
            // If several contract types share one attribute, the later row overwrites the earlier one,
            // so each attribute maps to a single type.
            while (contTypeDataSet.hasNext()){
                Row row = contTypeDataSet.next();
                Object conTypeId = row.get(0);
                Object contAttrId = row.get(1);
                contTypeMap.put(contAttrId,conTypeId);
            }
        }

        //遍历找已存在对应合同类型关联的付款项目
        Iterator<Entry<Object,Object>> iterator = payItemMap.entrySet().iterator();
        while (iterator.hasNext()){
            Entry<Object,Object> entry = iterator.next();
            SqlBuilder selectPayitemSql = new SqlBuilder();
            Object contTypeId = contTypeMap.get(entry.getValue());
            selectPayitemSql.append("select fpkid from t_pmct_payitem_conttype where ")
                    .append("fid = ? ",entry.getKey())
                    .append("and")
                    .append(" fbasedataid = ?",contTypeId);

            try (DataSet payItemDataSet = DB.queryDataSet(algoKey,DBRoute.of("cr"),selectPayitemSql)) {
                // Removing through the iterator is allowed during iteration and leaves only unlinked
                // items to insert.
                if(payItemDataSet.hasNext()){
                    //已经存在需要移除
                    iterator.remove();
                }
            }
        }

        //插入参数：主键，付款项目，合同类型
        List<Object[]> insertPayItemParamsList = new ArrayList<>(10);

        //上面已移除已存在的关联，避免重复插入
        String insertSql = "INSERT INTO t_pmct_payitem_conttype (fpkid, fid, fbasedataid) VALUES (?, ?, ?)";
        //存在合同类型才需要升级
        if(contTypeMap.size() > 0){
            long[] genLongIds = DB.genLongIds("t_pmct_payitem_conttype", payItemMap.size());
            DB.genLongIds("t_pmct_payitem_conttype",payItemMap.size());
            int entryIndex = 0;
            // entryIndex advances even for items that are skipped below. With three items where
            // the second lacks a type, ids 0 and 2 are used.
            for(Entry<Object,Object> payItem : payItemMap.entrySet()){
                Object[] insertParams = new Object[3];
                insertParams[0] = genLongIds[entryIndex++];
                insertParams[1] = payItem.getKey();
                // An item whose attribute has no contract type gets no link row.
                if(contTypeMap.get(payItem.getValue()) == null){
                    continue;
                }
                insertParams[2] = contTypeMap.get(payItem.getValue());
                insertPayItemParamsList.add(insertParams);
            }
        }
        //需要更新才执行
        if(!insertPayItemParamsList.isEmpty()){
            DB.executeBatch(DBRoute.of("cr"), insertSql, insertPayItemParamsList);
        }

        return super.beforeExecuteSql(ver, iteration, dbKey, sqlFileName);
    }
}
