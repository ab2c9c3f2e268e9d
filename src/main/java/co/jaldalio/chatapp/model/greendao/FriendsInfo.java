package co.jaldalio.chatapp.model.greendao;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class FriendsInfo {

    @Id
    public Long id;
    public String userId;
    public String nickName;
    public String specialNickName; //别名
    public String icon;
    public boolean isReceiveMsg; //是否免打扰
    public int talkType; //1、密聊；2、私聊
    public int isStar; //1、标星；2、不标星
    public String headName; //全拼
    public int isTop;
    public int recommendationMyCard; //是否允许他人推荐我的名片给其他人
    public boolean isInBlackList; //是否在黑名单列表
    public int status; //一对一连接状态
    public List<String> tag;
    public boolean isBoundWorld;

    @Generated(hash = 43514765)
    public FriendsInfo(Long id, String userId, String nickName,
                       String specialNickName, String icon, boolean isReceiveMsg,
                       int talkType, int isStar, String headName, int isTop,
                       int recommendationMyCard, boolean isInBlackList, int status,
                       List<String> tag, boolean isBoundWorld, int starLevel) {
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.specialNickName = specialNickName;
        this.icon = icon;
        this.isReceiveMsg = isReceiveMsg;
        this.talkType = talkType;
        this.isStar = isStar;
        this.headName = headName;
        this.isTop = isTop;
        this.recommendationMyCard = recommendationMyCard;
        this.isInBlackList = isInBlackList;
        this.status = status;
        this.tag = tag;
        this.isBoundWorld = isBoundWorld;
        this.starLevel = starLevel;
    }

    public int starLevel;
    @Generated(hash = 1939256628)
    public FriendsInfo() {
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

    public int getIsTop() {
        return this.isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getRecommendationMyCard() {
        return this.recommendationMyCard;
    }

    public void setRecommendationMyCard(int recommendationMyCard) {
        this.recommendationMyCard = recommendationMyCard;
    }

    public boolean getIsInBlackList() {
        return this.isInBlackList;
    }

    public void setIsInBlackList(boolean isInBlackList) {
        this.isInBlackList = isInBlackList;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getTag() {
        return this.tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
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
