package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import android.Wei.ValueUtil;

/**
 * Shows the question whose id is in the "id" extra and sends the answer to AnswerShow; everything
 * else is RandomTopicShow's.
 */
public class TopicShow extends RandomTopicShow {
	@Override
	protected String topicWhere() {
		return "where id=?";
	}

	@Override
	protected String[] topicArgs() {
		return new String[] { ValueUtil.getStringExtra(this, "id", "0") };
	}

	@Override
	protected Class<?> answerPage() {
		return AnswerShow.class;
	}
}
