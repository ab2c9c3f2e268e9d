package co.jaldalio.chatapp.model.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BlackListInfo {
    @Id
    public Long id;
    public String userId;
    public String nickName;
    public String specialNickName;
    public String icon;
    public boolean isReceiveMsg;
    public int talkType; //1、密聊；2、私聊
    public int isStar;
    public String headName;
    public int recommendationMyCard; //是否允许他人推荐我的名片给其他人
    public int isTop;
    public boolean isBoundWorld;

    @Generated(hash = 959599361)
    public BlackListInfo(Long id, String userId, String nickName,
                         String specialNickName, String icon, boolean isReceiveMsg,
                         int talkType, int isStar, String headName, int recommendationMyCard,
                         int isTop, boolean isBoundWorld, int starLevel) {
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.specialNickName = specialNickName;
        this.icon = icon;
        this.isReceiveMsg = isReceiveMsg;
        this.talkType = talkType;
        this.isStar = isStar;
        this.headName = headName;
        this.recommendationMyCard = recommendationMyCard;
        this.isTop = isTop;
        this.isBoundWorld = isBoundWorld;
        this.starLevel = starLevel;
    }

    public int starLevel;
    @Generated(hash = 849446734)
    public BlackListInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSpecialNickName() {
        return this.specialNickName;
    }

    public void setSpecialNickName(String specialNickName) {
        this.specialNickName = specialNickName;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean getIsReceiveMsg() {
        return this.isReceiveMsg;
    }

    public void setIsReceiveMsg(boolean isReceiveMsg) {
        this.isReceiveMsg = isReceiveMsg;
    }

    public int getTalkType() {
        return this.talkType;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public int getIsStar() {
        return this.isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public String getHeadName() {
        return this.headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public int getRecommendationMyCard() {
        return this.recommendationMyCard;
    }

    public void setRecommendationMyCard(int recommendationMyCard) {
        this.recommendationMyCard = recommendationMyCard;
    }

    public int getIsTop() {
        return this.isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public boolean getIsBoundWorld() {
        return this.isBoundWorld;
    }

    public void setIsBoundWorld(boolean isBoundWorld) {
        this.isBoundWorld = isBoundWorld;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }
}
