/*
 * Posts a member's editable profile fields, together with its member id and session id, to
 * memberInfoEditApp.json; stopRequest cancels the post.
 */
package com.net.personalcenter;

import android.content.Context;

import com.renrabex.modle.personal.Member;
import com.loopj.android.http.ResponseHandlerInterface;
import com.net.HttpRequest;
import com.net.IHttpRequest;

/**
 * 编辑个人基础信息
 * 
 * 
 */
public class MemberInfoEditRequest extends HttpRequest implements
		IHttpRequest {

	String subUrl = "memberInfoEditApp.json";

	public MemberInfoEditRequest(Member member) {
		// All six values are read from the Member once, here, so later changes to that object are
		// not sent unless a new request is built.
		params.put("memberId", member.getMemberId());
		params.put("email", member.getEmail());
		params.put("nickname", member.getNickname());
		params.put("qq", member.getQq());
		params.put("address", member.getAddress());
		params.put("sessionId", member.getSessionId());
	}
	@Override
	public void sendRequest(Context context,
			ResponseHandlerInterface responseHandler) {
		send(context, subUrl, params, responseHandler);
	}

	@Override
	public void stopRequest() {
		delete();
	}

}
