package co.jaldalio.chatapp.model

//暂停播放事件
class PauseVideoEvent(val isPlayOrPause: Boolean)
