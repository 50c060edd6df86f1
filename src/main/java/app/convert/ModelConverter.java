package app.convert;

import app.sync.model.BaseSyncMessage;

import rennetor.BaseMessage;

/**
 * convertItem returns the same subtype T it is given, so callers need no cast.
 */
public interface ModelConverter {
    /**
     * message的转换
     *
     * @param message 消息
     * @return BaseMessage
     */
    BaseMessage convertModel(BaseMessage message);

    /**
     * 消息子项目的转换
     *
     * @param item 消息子项目
     */
    <T extends BaseSyncMessage> T convertItem(T item);
}
