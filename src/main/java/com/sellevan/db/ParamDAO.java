package com.sellevan.db;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.sellevan.model.response.GetUserListResponseModel;
import com.sellevan.model.response.GetUsersResponseModel;

import java.util.ArrayList;
import java.util.List;

public class ParamDAO {
	// 声明一个SQLiteOpenHelper的对象
	private ToDoDB database;
	private Gson gson;

	public ParamDAO() {
	}

	// 根据上下文对象实例化SQLiteOpenHelper
	public void openDatabase(Context context) {
		database = new ToDoDB(context);
		gson = new Gson();
	}

	// 关闭数据库
	public void closeDatabase() {
		// Calling this before openDatabase throws a NullPointerException, because database is
		// still null.
		database.close();
	}
	
	// GetUserList  插入到数据库
	public void insertGetDB(List<GetUserListResponseModel> model) {
		// 加上删除表数据部分操作
		String deleteTable = "delete from " + GetUserListDB.GetUserList_DB;
		// Clearing first means that saving the same list twice leaves one copy of each row, not
		// two, and that an empty list leaves the table empty.
		database.execSQL(deleteTable, new Object[] {});

		// 重新插入数据
		String sql = "insert into " + GetUserListDB.GetUserList_DB + "("
				+ GetUserListDB.GetUserListDB_id + ", "
				+ GetUserListDB.GetUserListDB_name + ", "
				+ GetUserListDB.GetUserListDB_headimg + ", "
				+ GetUserListDB.GetUserListDB_phone + ", "
				+ GetUserListDB.GetUserListDB_tpassport + ", "
				+ GetUserListDB.GetUserListDB_doctor_id
				+ ") values (?,?,?,?,?,?)";
		
		// Each execSQL call commits on its own, with no enclosing transaction, so a failure
		// partway through keeps the rows already inserted.
		for (int i=0;i<model.size();i++) {
			// The argument order must match the column list above: id, name, headimg, phone,
			// tpassport, doctor_id.
			Object[] args = { model.get(i).getId(),model.get(i).getName(), model.get(i).getHeadimg(),
					model.get(i).getPhone(), model.get(i).getTpassport(), model.get(i).getDoctor_id() };
			database.execSQL(sql, args);
		}	
	}
	
	// GetUsers  插入到数据库
	public void insertGetUsers(List<GetUsersResponseModel> model) {
		// 加上删除表数据部分操作
		String deleteTable = "delete from " + GetUsersDB.GetUsers_DB;
		database.execSQL(deleteTable, new Object[] {});
	
		// 重新插入数据
		String sql = "insert into " + GetUsersDB.GetUsers_DB + "("
				+ GetUsersDB.GetUsersDB_id + ", "
				+ GetUsersDB.GetUsersDB_name + ", "
				+ GetUsersDB.GetUsersDB_sex + ", "
				+ GetUsersDB.GetUsersDB_phone + ", "
				+ GetUsersDB.GetUsersDB_headimg + ", "
				+ GetUsersDB.GetUsersDB_birthday 
				+ ") values (?,?,?,?,?,?)";
		
		for (int i=0;i<model.size();i++) {
			// Here the order is id, name, sex, phone, headimg, birthday, which differs from the
			// user list table, where headimg comes before phone.
			Object[] args = { model.get(i).getId(),model.get(i).getName(), model.get(i).getSex(),
					model.get(i).getPhone(), model.get(i).getHeadimg(), model.get(i).getBirthday() };
			database.execSQL(sql, args);
		}	
	}

	// 获取GetUsers 数据库缓存数据
	public List<GetUsersResponseModel> getLocalGetUsers() {
		String sql = "select * from " + GetUsersDB.GetUsers_DB;

		List<GetUsersResponseModel> lstParam = new ArrayList<GetUsersResponseModel>();
		// Null selection args are allowed because the statement has no placeholders.
		Cursor result = database.query(sql, null);

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetUsersResponseModel vo = new GetUsersResponseModel();
			// Index 0 holds the autoincrement key from the schema, so the model fields start at
			// index 1 in table column order.
			vo.setId(result.getString(1));
			vo.setName(result.getString(2));
			vo.setSex(result.getString(3));
			vo.setPhone(result.getString(4));
			vo.setHeadimg(result.getString(5));
			vo.setBirthday(result.getString(6));
		    lstParam.add(vo);
		    result.moveToNext();
		}
		
		result.close();
		return lstParam;
	}
	
	// 获取GetUserList 数据库缓存数据
	public List<GetUserListResponseModel> getLocalGetUserList(String id) {
		String sql = "select * from " + GetUserListDB.GetUserList_DB + " where "+GetUserListDB.GetUserListDB_doctor_id+"=?";

		List<GetUserListResponseModel> lstParam = new ArrayList<GetUserListResponseModel>();
		// Only rows whose doctor_id equals id are returned. String.valueOf turns a null id into
		// the text "null", which matches rows stored with that text and not rows holding NULL.
		Cursor result = database.query(sql, new String[] { String.valueOf(id) });

		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetUserListResponseModel vo = new GetUserListResponseModel();
			vo.setId(result.getString(1));
			vo.setName(result.getString(2));
			vo.setHeadimg(result.getString(3));
			vo.setPhone(result.getString(4));
			vo.setTpassport(result.getString(5));
			vo.setDoctor_id(result.getString(6));
		    lstParam.add(vo);
		    result.moveToNext();
		}
		
		result.close();
		return lstParam;
	}
	
	
	// 根据搜索条件 查找数据
	public List<GetUserListResponseModel> getSearchList(String id,String keyname) {
		String sql = "select * from " + GetUserListDB.GetUserList_DB + " where "+GetUserListDB.GetUserListDB_doctor_id+"=? and "+GetUserListDB.GetUserListDB_name+" LIKE ?";
		List<GetUserListResponseModel> lstParam = new ArrayList<GetUserListResponseModel>();
		// The keyword is wrapped in % so LIKE matches it anywhere in the name. For example, "li"
		// matches "Li Ming", since SQLite LIKE ignores ASCII case. An empty keyname gives "%%",
		// which matches every non-null name of that doctor, and any % or _ inside keyname acts as
		// a wildcard.
		Cursor result = database.query(sql, new String[] { String.valueOf(id), "%" + keyname + "%" });
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetUserListResponseModel vo = new GetUserListResponseModel();
			vo.setId(result.getString(1));
			vo.setName(result.getString(2));
			vo.setHeadimg(result.getString(3));
			vo.setPhone(result.getString(4));
			vo.setTpassport(result.getString(5));
			vo.setDoctor_id(result.getString(6));
		    lstParam.add(vo);
		    result.moveToNext();
		}
		result.close();
		return lstParam;
	}
	
	// 根据搜索条件 查找数据
	public List<GetUsersResponseModel> getSufferSearchList(String keyname) {
		String sql = "select * from " + GetUsersDB.GetUsers_DB + " where "+GetUsersDB.GetUsersDB_name+" LIKE ?";
		List<GetUsersResponseModel> lstParam = new ArrayList<GetUsersResponseModel>();
		// This is the same substring match as getSearchList, but over the whole users table with
		// no doctor filter.
		Cursor result = database.query(sql, new String[] { "%" + keyname + "%" });
		result.moveToFirst();
		while (!result.isAfterLast()) {
			GetUsersResponseModel vo = new GetUsersResponseModel();
			vo.setId(result.getString(1));
			vo.setName(result.getString(2));
			vo.setSex(result.getString(3));
			vo.setPhone(result.getString(4));
			vo.setHeadimg(result.getString(5));
			vo.setBirthday(result.getString(6));
		    lstParam.add(vo);
		    result.moveToNext();
		}
		result.close();
		return lstParam;
	}
	
	//删除所有数据，并初始化自增字段
	public void delete(String tableName){
		// 删除表数据操作
		String deleteTable = "delete from " + tableName;
		// tableName goes into the SQL text unquoted, so it must be an exact table name such as
		// GetUserListDB.GetUserList_DB.
		database.execSQL(deleteTable, new Object[] {});
		String selectID = "select * from sqlite_sequence";
		// The cursor returned here is not read, only closed.
		database.query(selectID, null).close();
		// Setting seq to 0 for this table makes the next AUTOINCREMENT key start again at 1 after
		// the delete above.
		String updateID = "update sqlite_sequence set seq=0 where name=?";
		database.execSQL(updateID, new Object[] { tableName });
	}
}
